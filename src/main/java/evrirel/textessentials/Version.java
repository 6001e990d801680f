/*
 * Holds one public constant naming the application's build version.
 */
package evrirel.textessentials;

public class Version {
    public static final String _VERSION = "2024.11.300-20241102";

}
