package standin;

/** Routes of the stand-in server for one area of the app (see StandInServer). */
final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(StandInServer s) {
    }
}
