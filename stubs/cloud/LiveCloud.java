// Stand-in for the live cloud: the web calls that room entry makes and the room's socket servers.
package cloud;

/**
 * The live cloud at https://www.localhost/ (LiveSDK.customEnvironmentSuffix = "localhost").
 */
final class LiveCloud {
    static final String HOST = "www." + CloudStandIn.DOMAIN;

    private LiveCloud() {
    }

    static void register() {
    }
}
