package nl.zalridor.android.wgt2018;

/**
 * A festival location. type is "1" for a concert venue and "2" for the side programme, and
 * selected is 1 when the location is chosen in Filter. The texts start empty, so a location that
 * was not found still has an address to read.
 */
public class Location {

    int id = 0;
    String name = "";
    String name_full = "";
    String address = "";
    String transport = "";
    String exit = "";
    String type = "";
    int position = 0;
    int selected = 0;

    public void set(int id, String name, String nameFull, String address, String transport, String exit, String type) {
        this.id = id;
        this.name = name;
        this.name_full = nameFull;
        this.address = address;
        this.transport = transport;
        this.exit = exit;
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFullName(String nameFull) {
        this.name_full = nameFull;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
