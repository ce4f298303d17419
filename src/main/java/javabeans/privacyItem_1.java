/*
 * Items for a list built with the adapter library's multi-type support, which reads getItemType to
 * pick how each item is shown. Three constructors fill different subsets of fields; whatever a
 * constructor leaves out stays null, or 0 for image_icon. The type is given at construction and
 * can be changed later with setType.
 */
package javabeans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class privacyItem_1 implements MultiItemEntity {

    /**
     * Named values for type; no constructor or setter checks that the type passed in is one of
     * these three.
     */
    public static final int FIRST_TYPE = 1;
    public static final int SECOND_TYPE = 2;
    public static final int THIRD_TYPE = 3;
    private int type;
    private int image_icon;
    private String text_title;
    private String text_title_main;
    private String text_title_descript_main;
    private String text_descript;
    private String text_note;


    /**
     * Sets only the icon, the description and the type; text_title and the other texts stay null.
     * Passing null as the first argument cannot match int, so a call such as new
     * privacyItem_1(null, "x", 1) resolves to the String-title constructor instead.
     */
    public privacyItem_1(int image_icon, String text_descript, int type) {
        this.image_icon = image_icon;
        this.text_descript = text_descript;
        this.type = type;
    }

    /**
     * Sets only the title, the description and the type; image_icon stays 0 and the remaining
     * texts stay null.
     */
    public privacyItem_1(String text_title, String text_descript, int type) {
        this.text_title = text_title;
        this.text_descript = text_descript;
        this.type = type;
    }

    /**
     * Fills every field except text_descript, which stays null for items built this way.
     */
    public privacyItem_1(int image_icon, String text_title, String text_title_main, String text_title_descript_main, String text_note, int type) {
        this.image_icon = image_icon;
        this.text_title = text_title;
        this.text_title_main = text_title_main;
        this.text_title_descript_main = text_title_descript_main;
        this.text_note = text_note;
        this.type = type;
    }


    /**
     * Returns the type given to a constructor or setType; there is no getType, so this is the only
     * way to read it.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getImage_icon() {
        return image_icon;
    }

    public void setImage_icon(int image_icon) {
        this.image_icon = image_icon;
    }

    public String getText_descript() {
        return text_descript;
    }

    public void setText_descript(String text_descript) {
        this.text_descript = text_descript;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getText_title() {
        return text_title;
    }

    public void setText_title(String text_title) {
        this.text_title = text_title;
    }

    public String getText_title_main() {
        return text_title_main;
    }

    public void setText_title_main(String text_title_main) {
        this.text_title_main = text_title_main;
    }

    public String getText_title_descript_main() {
        return text_title_descript_main;
    }

    public void setText_title_descript_main(String text_title_descript_main) {
        this.text_title_descript_main = text_title_descript_main;
    }

    public String getText_note() {
        return text_note;
    }

    public void setText_note(String text_note) {
        this.text_note = text_note;
    }
}
