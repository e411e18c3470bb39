/*
 * Logger that discards every message, fixed at level ERROR; log only checks both arguments for
 * null.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

public final class NullLogger extends Logger {
   public NullLogger() {
      super(LogLevel.ERROR);
   }

   @Override
   public void log(LogLevel level, String msg) {
      Intrinsics.checkNotNullParameter(level, "level");
      Intrinsics.checkNotNullParameter(msg, "msg");
   }
}
