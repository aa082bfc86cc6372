/*
 * Builds a product item from one JSON object and keeps its description, category name, category
 * id, height and price for the getters.
 */
package my.com.welmelix.Contents;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductContent extends Content {

    private Integer mWebContentCategoryId, mHeight;
    private String mDescr, mCategory;
    private Double mPrice;

    /**
     * The price comes from getJsonDouble called without a key name, so the field it reads is
     * chosen inside JsonParser; a JSONException from any read propagates.
     */
    public ProductContent(JSONObject jObjContent) throws JSONException {
        mDescr = getJsonString(jObjContent, "descr");
        mCategory = getJsonString(jObjContent, "category");
        mHeight = getJsonInteger(jObjContent, "height");
        getJsonInteger(jObjContent, "extra_img");
        mWebContentCategoryId = getJsonInteger(jObjContent, "category_id");
        //price
        mPrice = getJsonDouble(jObjContent);
    }

    public String getDescr() {
        return mDescr;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Returns the value read from the "category_id" key.
     */
    public Integer getCategoryId() {
        return mWebContentCategoryId;
    }

    public Integer getHeight() { return mHeight; }

    public Double getPrice() { return mPrice; }

}
