/*
 * A static logging front end that fans each call out to every registered Tree. The static methods
 * forward to a private forest Tree. On each call, forest reads the shared trees array once and
 * calls the same level on every entry in order. While the array is empty, every call does nothing.
 * Because trees is package-visible and volatile, a whole new array assigned to it is seen by later
 * calls.
 */
package util.log;

public final class Logger {

  private static final Tree[] NO_TREES = new Tree[0];

  /**
   * Starts as a shared empty array rather than null, so the loops need no null check.
   */
  static volatile Tree[] trees;

  /**
   * A {@link Tree Tree} that passes every call on to all instances in {@link #trees}.
   */
  private static final Tree forest;

  static {
    trees = NO_TREES;
    forest = new Tree() {
      @Override
      public void verbose(String message, Object... args) {
        // Reading the field once into a local means a single call walks one array, even if another
        // thread replaces trees partway through.
        Tree[] current = Logger.trees;
        for (Tree tree : current) {
          tree.verbose(message, args);
        }
      }

      @Override
      public void debug(String message, Object... args) {
        Tree[] current = Logger.trees;
        for (Tree tree : current) {
          tree.debug(message, args);
        }
      }

      @Override
      public void info(String message, Object... args) {
        Tree[] current = Logger.trees;
        for (Tree tree : current) {
          tree.info(message, args);
        }
      }

      @Override
      public void warn(String message, Object... args) {
        Tree[] current = Logger.trees;
        for (Tree tree : current) {
          tree.warn(message, args);
        }
      }

      @Override
      public void error(Throwable t, String message, Object... args) {
        // The same throwable, message and unformatted arguments go to each tree, which leaves
        // formatting to the trees.
        Tree[] current = Logger.trees;
        for (Tree tree : current) {
          tree.error(t, message, args);
        }
      }

      @Override
      public void error(Throwable t) {
        Tree[] current = Logger.trees;
        for (Tree tree : current) {
          tree.error(t);
        }
      }
    };
  }

  public static void verbose(String message, Object... args) {
    forest.verbose(message, args);
  }

  public static void debug(String message, Object... args) {
    forest.debug(message, args);
  }

  public static void info(String message, Object... args) {
    forest.info(message, args);
  }

  public static void warn(String message, Object... args) {
    forest.warn(message, args);
  }

  public static void error(Throwable t, String message, Object... args) {
    forest.error(t, message, args);
  }

  public static void error(Throwable t) {
    forest.error(t);
  }

  /**
   * Receives the logging calls made through {@link Logger}.
   */
  public abstract static class Tree {
    public Tree() {
    }

    public abstract void verbose(String message, Object... args);

    public abstract void debug(String message, Object... args);

    public abstract void error(Throwable t);

    public abstract void error(Throwable t, String message, Object... args);

    public abstract void info(String message, Object... args);

    public abstract void warn(String message, Object... args);
  }
}
