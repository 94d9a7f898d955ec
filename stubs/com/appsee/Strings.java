// Stand-in for Appsee's encoded strings (com.appsee, not served). The code hides its strings; none
// are decoded here: the argument is handed back as it is.
package com.appsee;

class Strings {
    static String decode(String encoded) {
        return encoded;
    }
}
