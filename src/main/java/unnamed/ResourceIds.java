/*
 * Two mutable static int fields holding fixed resource ids.
 */
package unnamed;

public final class ResourceIds {
    public static int resIdFirst = 0x7f030000;
    
    public static int resIdSecond = 0x7f030001;
}
