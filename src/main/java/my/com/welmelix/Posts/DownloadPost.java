/*
 * Parses a post of downloadable files. Parallel lists of ids, file names and download titles, plus
 * a title and an extra value, are read from "post_data". A URL template is fixed at construction
 * from the company id and CDN flag inherited from Post, and getDownload_LINK fills that template
 * for one index.
 */
package my.com.welmelix.Posts;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPost extends Post {
    private List<Integer> mIds;
    private List<String> mFiles;
    private List<String> mDownloadTitles;
    private String mTitle;
    private Integer mExtra;
    private String DOWNLOAD_LINK;

    /*
     * Constructor to specifically extract the downloadPost details
     * */
    public DownloadPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);
        final JSONObject downloadDatas = getJsonObject(jObjSinglePost, "post_data");
        mIds = getJsonIntegerList(downloadDatas, "id");
        mTitle = getJsonString(downloadDatas, "title");
        mFiles = getJsonStringList(downloadDatas, "file");
        mDownloadTitles = getJsonStringList(downloadDatas,"download_title");
        mExtra = getJsonInteger(downloadDatas, "extra");
        final String DOWNLOAD_NORMAL_LINK = "https://www.userfiles-host.example/userfiles/"+ mCompanyId + "/download/FILE/TITLE";
        final String DOWNLOAD_CDN_LINK = "https://cdn1.media-cdn.example/userfiles/"+ mCompanyId + "/download/FILE/TITLE";
        // The inherited mCdn flag picks the CDN host over the normal one; both templates keep FILE
        // and TITLE placeholders for later substitution.
        DOWNLOAD_LINK = mCdn ? DOWNLOAD_CDN_LINK : DOWNLOAD_NORMAL_LINK;
    }

    public List<Integer> getIds(){ return mIds; }

    /**
     * Reads the file list and the title list at the same index, so myPosition must be valid for
     * both; for example, index 2 puts files[2] into FILE and titles[2] into TITLE.
     */
    public String getDownload_LINK(int myPosition){return DOWNLOAD_LINK
            .replace("FILE", getFiles().get(myPosition))
            .replace("TITLE", getDownloadTitles().get(myPosition));
    }

    public Integer getExtra(){return mExtra;}

    public String getTitle() { return mTitle;}

    public List<String> getDownloadTitles(){return mDownloadTitles;}

    private List<String> getFiles(){return mFiles;}

}
