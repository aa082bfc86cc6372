/*
 * ProductPost adds product data from "post_data" to the shared Post fields. For most fields the
 * JSON has a main key and a "more_" key, and each pair is merged into one list with the main
 * entries first. Prices and descriptions fall back to a single value from the parsed content when
 * both of their lists are empty. Image URLs are built by filling a CDN or main-host template with
 * the company's new id and each file name. The results are paired with titles into Image objects
 * for display.
 */
package my.com.welmelix.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Contents.ProductContent;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPost extends Post implements IPostDetail {

    /**
     * mTotalImage and mTotalSubImages hold main entries followed by "more_" entries, while
     * mSubImages and mProductTitles hold only the main-key lists.
     */
    private List<String> mTotalImage, mSubImages, mProductTitles, mTotalSubImages;
    private List<Double> mTotalProductPrices;
    private List<String> mTotalProductDescription;
    /**
     * Kept as a field because getTotalSubImagesUrl rebuilds the sub-image URLs after construction.
     */
    private String SUB_PRODUCT_IMAGE_LINK;
    private List<Image> mAllImageList;
    private ProductContent mContent;

    public ProductPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);

        JSONObject jsonObject = getJsonObject(jObjSinglePost, "post_data");

        getJsonInteger(jsonObject, "category_id");


        List<Integer> idList = getJsonIntegerList(jsonObject, "id");
        List<Integer> moreIdList = getJsonIntegerList(jsonObject, "more_id");
        List<Integer> productCategoryIdList = getJsonIntegerList(jsonObject, "product_category_id");
        List<Integer> moreProductCategoryIdList = getJsonIntegerList(jsonObject, "more_product_category_id");
        List<String> imageList = getJsonStringList(jsonObject, "images");
        List<String> moreImageList = getJsonStringList(jsonObject, "more_images");
        mProductTitles = getJsonStringList(jsonObject, "product_title");
        List<String> moreProductTitleList = getJsonStringList(jsonObject, "more_product_title");
        mSubImages = getJsonStringList(jsonObject, "sub_images");
        List<String> moreProductSubImageList = getJsonStringList(jsonObject, "more_product_sub_img");
        List<String> subImageTitles = getJsonStringList(jsonObject, "sub_images_title");
        List<String> moreProductSubImageTitles = getJsonStringList(jsonObject, "more_product_sub_img_title");
        List<Double> productPrice = getJsonDoubleList(jsonObject, "product_price");
        List<Double> moreProductPrice = getJsonDoubleList(jsonObject, "more_product_price");
        List<String> productDescription = getJsonStringList(jsonObject, "product_description");
        List<String> moreProductDescription = getJsonStringList(jsonObject, "more_product_description");
        List<Boolean> favouritedList = getJsonBooleanList(jsonObject, "favourited");
        List<Boolean> moreFavouritedList = getJsonBooleanList(jsonObject, "more_favourited");
        List<Boolean> inquiriedList = getJsonBooleanList(jsonObject, "inquiried");
        List<Boolean> moreInquiriedList = getJsonBooleanList(jsonObject, "more_inquiried");

        // Content is parsed before the merging because its price and description are the fallbacks
        // used below.
        mContent = new ProductContent(getJsonObject(jsonObject, "content"));

        // Each total list is the main list followed by the "more_" list, e.g. ids [1,2] and more
        // ids [3] give [1,2,3].
        List<Integer> totalIdList = new ArrayList<>(); totalIdList.addAll(idList); totalIdList.addAll(moreIdList);
        List<String> totalAttributeList = new ArrayList<>(); totalAttributeList.addAll(mProductTitles); totalAttributeList.addAll(moreProductTitleList);

        mTotalImage = new ArrayList<>(); mTotalImage.addAll(imageList); mTotalImage.addAll(moreImageList);
        mTotalSubImages = new ArrayList<>(); mTotalSubImages.addAll(mSubImages); mTotalSubImages.addAll(moreProductSubImageList);

        List<String> totalProductTitles = new ArrayList<>(); totalProductTitles.addAll(mProductTitles); totalProductTitles.addAll(moreProductTitleList);
        List<String> totalSubImageTitlesList = new ArrayList<>(); totalSubImageTitlesList.addAll(subImageTitles); totalSubImageTitlesList.addAll(moreProductSubImageTitles);

        mTotalProductPrices = new ArrayList<>(); mTotalProductPrices.addAll(productPrice); mTotalProductPrices.addAll(moreProductPrice);
        // When both price lists are empty, the list ends up with exactly one price from the
        // content, so it is never empty.
        if (mTotalProductPrices.isEmpty())
            mTotalProductPrices.add(mContent.getPrice());
        mTotalProductDescription = new ArrayList<>(); mTotalProductDescription.addAll(productDescription); mTotalProductDescription.addAll(moreProductDescription);
        // The description list falls back the same way, to the single content description.
        if (mTotalProductDescription.isEmpty())
            mTotalProductDescription.add(mContent.getDescr());

        List<Boolean> totalFavouriteList = new ArrayList<>(); totalFavouriteList.addAll(favouritedList); totalFavouriteList.addAll(moreFavouritedList);
        List<Boolean> totalInquiredList = new ArrayList<>(); totalInquiredList.addAll(inquiriedList); totalInquiredList.addAll(moreInquiriedList);

        // ID is replaced before IMAGE, so a file name that contains "ID" is left intact.
        String PRODUCT_IMAGE_LINK = mCdn ? "https://cdn2.bizcdn.example/images/product/thumb3/ID-IMAGE"
                : "https://www.bizportal.example/images/product/thumb3/ID-IMAGE";
        SUB_PRODUCT_IMAGE_LINK = mCdn ? "https://cdn2.bizcdn.example/images/productsub/400x400-0-0/ID-IMAGE"
                : "https://www.bizportal.example/images/productsub/ID-IMAGE";


        // Main product images first, followed by sub images, matching the order of the titles below
        List<String> fullImages = new ArrayList<>();

        // For company 42 and image "a.jpg", this gives the thumb3 path "42-a.jpg".
        for (int i = 0; i < mTotalImage.size(); i++) {
            fullImages.add(PRODUCT_IMAGE_LINK
                    .replace("ID", mCompany.getNewCompanyId().toString())
                    .replace("IMAGE", mTotalImage.get(i)));
        }

        for (int i = 0; i < mTotalSubImages.size(); i++) {
            fullImages.add(SUB_PRODUCT_IMAGE_LINK
                    .replace("ID", mCompany.getNewCompanyId().toString())
                    .replace("IMAGE", mTotalSubImages.get(i)));
        }

        // Titles must line up by index with fullImages: product titles go against main images,
        // then sub-image titles against sub images.
        List<String> totalImageTitles = new ArrayList<>();
        totalImageTitles.addAll(totalProductTitles);
        totalImageTitles.addAll(totalSubImageTitlesList);

        mAllImageList = new ArrayList<>();
        // There must be at least as many titles as images, or get(i) throws
        // IndexOutOfBoundsException and construction fails; extra titles are ignored.
        for (int i = 0; i < fullImages.size(); i++) {
            String link = fullImages.get(i);
            Image image = new Image(totalImageTitles.get(i), link);
            mAllImageList.add(image);
        }

    }

    @Override
    public List<String> getTotalImages() {
        return mTotalImage;
    }

    @Override
    public List<Image> getAllImageList() {
        return mAllImageList;
    }

    @Override
    public ProductContent getContent() {
        return mContent;
    }

    public List<String> getSubImages() {
        return mSubImages;
    }

    @Override
    public List<String> getTotalSubImages() {
        return mTotalSubImages;
    }

    public List<String> getProductTitle() {
        return mProductTitles;
    }

    @Override
    public List<Double> getTotalProductPrices() {
        return mTotalProductPrices;
    }

    @Override
    public List<String> getTotalProductDescription() {
        return mTotalProductDescription;
    }

    @Override
    public List<String> getTotalSubImagesUrl() {

        // Rebuilds the same sub-image URLs as the constructor's second loop and returns a new list
        // on each call.
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < mTotalSubImages.size(); i++) {
            urlList.add(SUB_PRODUCT_IMAGE_LINK
                    .replace("ID", getCompany().getNewCompanyId().toString())
                    .replace("IMAGE", getTotalSubImages().get(i)));
        }
        return urlList;
    }

}
