/*
 * Base logger that stores a minimum level and routes the debug, info and error helpers into the
 * subclass's log method, passing the matching level.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

public abstract class Logger {
   private LogLevel level;

   public Logger(LogLevel level) {
      Intrinsics.checkNotNullParameter(level, "level");
      this.level = level;
   }

   public final void debug(String msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      this.log(LogLevel.DEBUG, msg);
   }

   public final void error(String msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      this.log(LogLevel.ERROR, msg);
   }

   public final LogLevel getLevel() {
      return this.level;
   }

   public final void info(String msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      this.log(LogLevel.INFO, msg);
   }

   public final boolean isLoggable(LogLevel lvl) {
      Intrinsics.checkNotNullParameter(lvl, "lvl");
      // True when lvl ranks at or above the stored level. With level INFO, DEBUG gives false and
      // ERROR gives true. The helpers above never call this, so any filtering is left to the
      // subclass's log.
      return this.level.compareTo(lvl) <= 0;
   }

   public abstract void log(LogLevel level, String msg);
}
