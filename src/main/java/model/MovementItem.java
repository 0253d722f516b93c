/*
 * Holds one movement of the workout list. Every field is fixed at construction except checked,
 * which setChecked changes. The selection therefore lives in the item rather than in a row view.
 */
package model;

/*
one movement of the workout list: whether it is picked, its id, name, type, description, video link and picture link
 */
public class MovementItem {
    /**
     * Because this state is kept in the model, a row rebound to this item after recycling can show
     * the correct checked state.
     */
    private boolean checked;
    private String id;
    private String name;
    private String type;
    private String description;
    private String tutorialUrl;
    private String imageUrl;

    public MovementItem(boolean checked, String id, String name, String type, String description, String tutorialUrl, String imageUrl) {
        this.checked = checked;
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.tutorialUrl = tutorialUrl;
        this.imageUrl = imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changing this field alone does not redraw anything; the list has to be rebound to show it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTutorialUrl() {
        return tutorialUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
