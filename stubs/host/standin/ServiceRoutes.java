package standin;

/** Routes of the stand-in server for one area of the app (see StandInServer). */
final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void register(StandInServer s) {
    }
}
