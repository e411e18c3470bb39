/*
 * Three severity levels; Logger compares them by declaration order, DEBUG lowest.
 */
package app.logging;

public enum LogLevel {
   DEBUG,
   INFO,
   ERROR
}
