package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * The photo gallery (NativeGalleryList): the merchant's albums and an album's photos, from the
 * "gallery" data (albums, each with its photos). The photo URLs are placeholder pictures.
 */
final class GalleryRoutes {

    /** Albums per page and photos per page. */
    static final int ALBUMS = 4, PHOTOS = 6;

    private GalleryRoutes() {
    }

    static void register(StandInServer s) {
        s.on("POST", API + "/merchant/(\\d+)/photo_albums/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray page = StandInServer.page(company.getJSONArray("gallery"), Integer.parseInt(c.group(2)), ALBUMS);
            JSONArray out = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject album = new JSONObject(page.getJSONObject(i).toString());
                album.put("total_photos", String.valueOf(album.getJSONArray("photos").length()));
                album.remove("photos");
                out.put(album);
            }
            return Answer.ok(out);
        });

        s.on("POST", API + "/merchant/(\\d+)/photo_album/([^/]+)/photos/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray albums = company.getJSONArray("gallery");
            for (int i = 0; i < albums.length(); i++)
                if (albums.getJSONObject(i).getString("id").equals(c.group(2)))
                    return Answer.ok(StandInServer.page(albums.getJSONObject(i).getJSONArray("photos"), Integer.parseInt(c.group(3)), PHOTOS));
            return Answer.refuse("No such album");
        });
    }
}
