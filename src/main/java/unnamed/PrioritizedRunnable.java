/*
 * Runnable paired with a TaskPriority so that tasks can be ordered. Ordering follows the enum's
 * declaration order: a lower ordinal compares as smaller, and equal priorities compare as 0.
 */
package unnamed;

public class PrioritizedRunnable implements ComparableRunnable<PrioritizedRunnable> {

      public final TaskPriority priority;

      public final Runnable task;

      public PrioritizedRunnable(TaskPriority priority, Runnable task) {
          // Defaulting a null priority to DEFAULT keeps compareTo from dereferencing null.
          this.priority = priority != null ? priority : TaskPriority.DEFAULT;
          this.task = task;
      }

      @Override
      public void run() {
          // A null task makes run a no-op.
          if (task != null) {
              task.run();
          }
      }

      @Override
      public int compareTo(PrioritizedRunnable other) {
          if(priority.ordinal() < other.priority.ordinal()) {
              return -1;
          }else if(priority.ordinal() > other.priority.ordinal()) {
              return 1;
          }
          return 0;
      }
}
