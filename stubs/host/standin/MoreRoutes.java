package standin;

/** Routes of the stand-in server for one area of the app (see StandInServer). */
final class MoreRoutes {

    private MoreRoutes() {
    }

    static void register(StandInServer s) {
    }
}
