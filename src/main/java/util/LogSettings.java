/*
 * Holds a single public flag, isLog, which starts out true.
 */
package util;

class LogSettings
{
    public boolean isLog = true;
}
