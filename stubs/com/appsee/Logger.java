// Stand-in for Appsee's internal logger (com.appsee, not served): passes on to util.log.Logger.
package com.appsee;

class Logger {
    static void log(int level, String message) {
        util.log.Logger.debug("appsee(%d) %s", level, message);
    }

    static void logFormatted(int level, String format, Object... args) {
        util.log.Logger.debug("appsee(%d) " + format, prepend(level, args));
    }

    private static Object[] prepend(int level, Object[] args) {
        Object[] all = new Object[args.length + 1];
        all[0] = level;
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }
}
