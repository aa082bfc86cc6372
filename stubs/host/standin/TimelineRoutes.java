package standin;

/** Routes of the stand-in server for one area of the app (see StandInServer). */
final class TimelineRoutes {

    private TimelineRoutes() {
    }

    static void register(StandInServer s) {
    }
}
