/*
 * Holds the Redis key names the runner reads: the session sorted set, and the hash and field that
 * hold the window in minutes.
 */
package uml.tech.bigdata.azkabantimedsyncstatusonline.util;

public class Constant {

    /**
     * These codes are not read by this job.
     */
    public static final String F3014 = "3014";
    public static final String F3006 = "3006";

    public static final String FARM_SESSION = "farm:session";
    public static final String FARM_SESSION_OFFSET = "farm:session:offset";
    public static final String FARM_SESSION_OFFSET_KEY = "online";

}
