package nl.zalridor.android.wgt2018;

/**
 * A genre. Its id is a single bit of an artist's genre mask, and selected is 1 when the genre is
 * chosen in GenreFilter.
 */
public class Genre {

    int id = 0;
    String description = "";
    int selected = 0;

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
