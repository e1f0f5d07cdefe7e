/*
 * Holds one remedy's id, texts and favorite flag, and two entries are equal when their ids match,
 * whatever their texts or flags. Since hashCode is the id, indexOf, contains and hash sets also
 * match entries by id alone.
 */
package cyrator.apphomeremediesforhairgrowth;

public class HomeRemediesForHairGrowthModel {
    private int id;
    private String name;
    private String image;
    private String content;
    private boolean favorite;

    public HomeRemediesForHairGrowthModel(int id, String name, String image, String content) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.content = content;
    }

    /**
     * Takes the other entry's texts and leaves the favorite flag as it is.
     */
    public void copy(HomeRemediesForHairGrowthModel other) {
        // id is left unchanged too, so the receiver keeps its identity and its favorite flag while
        // taking the new name, image and content.
        name = other.name;
        image = other.image;
        content = other.content;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HomeRemediesForHairGrowthModel && ((HomeRemediesForHairGrowthModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
