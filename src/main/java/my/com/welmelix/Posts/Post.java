/*
 * Post turns one post JSON object into the header fields that every post kind shares, and
 * subclasses call it first and then read their own "post_data". The constructor reads the
 * top-level fields through the JsonParser helpers and builds a Company from the nested "company"
 * object. It then uses that company's new id to finish the portal links and, when a logo is
 * present, a logo URL. Position starts at -1 until a caller assigns it through setPosition.
 */
package my.com.welmelix.Posts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Helper.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends JsonParser implements Serializable {

    private final String PORTAL_LINK_TMP = "https://m.bizportal.example/en/company/";
    /**
     * Holds only the base here; the constructor appends the company's new id and a slash, so
     * company 42 gives base + "42/".
     */
    String PORTAL_LINK = "https://m.bizportal.example/en/company/";
    private String MEMBER_PORTAL_LINK = "https://m.bizportal.example/en/company/";
    private String LOGO_LINK = "";
    /**
     * Post never fills this list itself; ServicePost replaces it and adds its image to it.
     */
    List<Image> mTotalImagesList = new ArrayList<>();

    /**
     * Subclasses read this flag to choose between the CDN host and the main host when building
     * image URLs.
     */
    Boolean mCdn;

    Integer mCompanyId;
    /**
     * mPosition is -1 until setPosition is called.
     */
    private Integer mPosition = -1, mMemberCompanyId, mDateModified, mPostType, mVisit;
    private String mTime, mWhatsApp;

    Company mCompany;


    public Post(JSONObject jObjSinglePost) throws JSONException {

        getJsonInteger(jObjSinglePost, "data_id");
        mMemberCompanyId = getJsonInteger(jObjSinglePost, "member_company_id");
        getJsonInteger(jObjSinglePost, "date_added");
        mDateModified = getJsonInteger(jObjSinglePost, "date_modified");
        mPostType = getJsonInteger(jObjSinglePost, "type");
        getJsonInteger(jObjSinglePost, "category_id");
        mCompanyId = getJsonInteger(jObjSinglePost, "company_id");
        mVisit = getJsonInteger(jObjSinglePost, "post_visitor");

        mCdn = getJsonBoolean(jObjSinglePost, "cdn");

        mTime = getJsonString(jObjSinglePost, "time");
        getJsonString(jObjSinglePost, "full_date_time");
        getJsonString(jObjSinglePost, "ref_id");
        mWhatsApp = getJsonString(jObjSinglePost, "whatsapps");

        JSONObject jObjCompany = getJsonObject(jObjSinglePost, "company");
        mCompany = new Company(jObjCompany);

        // Both links start from the same base and get the same suffix; getShareUrl picks one of
        // them by member company id.
        PORTAL_LINK = PORTAL_LINK + mCompany.getNewCompanyId() + "/";
        MEMBER_PORTAL_LINK = MEMBER_PORTAL_LINK + mCompany.getNewCompanyId() + "/";

        if (!mCompany.getLogo().isEmpty()) {

            // Member companies use the uploaded logo name; others use a link built from the company id and the logo extension
            if (mMemberCompanyId > 0) {
                // MEMBER_ID is replaced before LOGO, so member 7 with logo "x.png" yields the path
                // "7-x.png".
                LOGO_LINK = "https://www.bizportal.example/images/portfolio2/MEMBER_ID-LOGO"
                        .replace("MEMBER_ID", "" + mMemberCompanyId)
                        .replace("LOGO", mCompany.getLogo())
                        .replace("VERSION", getDateModified().toString());
            } else {
                // The extension is everything after the last dot, so "a.b.png" gives "png"; with
                // no dot, lastIndexOf returns -1 and the whole name is kept.
                String ext = mCompany.getLogo().substring(mCompany.getLogo().lastIndexOf(".") + 1);
                // replaceAll replaces both "ID" tokens, so id 42, extension "png" and date 1700
                // give "42-tm42.png?1700".
                LOGO_LINK = "https://www.bizportal.example/images/portfolio2/ID-tmID.EXT?VERSION"
                        .replaceAll("ID", "" + mCompany.getNewCompanyId())
                        .replace("EXT", ext)
                        .replace("VERSION", getDateModified().toString());
            }

        }

    }

    public Company getCompany() {
        return mCompany;
    }

    private Integer getDateModified() {
        return mDateModified;
    }

    public Integer getPostType() {
        return mPostType;
    }

    public String getTime() {
        return mTime;
    }

    public String getLOGO_LINK() {
        return LOGO_LINK;
    }

    public String getWhatsApp() {
        return mWhatsApp;
    }

    public Integer getVisit() {
        return mVisit;
    }

    /**
     * Compares the member company id with 0 to choose between the plain portal link and the member
     * portal link, then adds "index.html".
     */
    public String getShareUrl () {
        return mMemberCompanyId == 0 ? PORTAL_LINK + "index.html" : MEMBER_PORTAL_LINK + "index.html";
    }

    public String getPORTAL_LINK() {
        return PORTAL_LINK;
    }

    public void setPosition(Integer position) {
        mPosition = position;
    }

    public Integer getPosition() {
        return mPosition;
    }

    /**
     * Holds the fields of the nested "company" object; as an inner class, each instance keeps a
     * reference to its enclosing Post.
     */
    public class Company implements Serializable {

        private Integer mNewCompanyId;
        private String mLogo, mCompanyName, mWebsite;

        Company (JSONObject jObjCompany) throws JSONException {
            mNewCompanyId = JsonParser.getJsonInteger(jObjCompany, "new_company_id");
            mLogo = JsonParser.getJsonString(jObjCompany, "logo");
            mCompanyName = JsonParser.getJsonString(jObjCompany, "company_name");
            mWebsite = JsonParser.getJsonString(jObjCompany, "website");
            JsonParser.getJsonBoolean(jObjCompany, "active");
        }

        /**
         * Package-private because Post and its subclasses use it to build their links.
         */
        Integer getNewCompanyId() {
            return mNewCompanyId;
        }

        public String getLogo() {
            return mLogo;
        }

        public String getCompanyName() {
            return mCompanyName;
        }

        public String getWebsite() {
            return mWebsite;
        }

    }

}
