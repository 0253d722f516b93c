package model;

/*
one image of an image program: its address
 */
public class ProgramImageItem {
    private String imageUrl;

    public ProgramImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
