/*
 * Holds an id, a label and an icon string, all set once in the constructor and only read
 * afterwards through the three getters.
 */
package my.com.welmelix.Helper.ListViewDialog.Objects;

public class Option {

    private Integer mId;
    private String mLabel;
    private String mIcon;

    public Option(Integer id, String label, String icon){
        mId = id;
        mLabel = label;
        mIcon = icon;
    }

    public Integer getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getIcon() {
        return mIcon;
    }
}
