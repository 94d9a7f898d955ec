// Stand-in for Appsee's touch action kinds (com.appsee, not served).
package com.appsee;

enum TouchAction {
    DOWN, MOVE, UP
}
