/**
 * Keeps an ordered array of strings in one of two modes. With a capacity, add pushes onto the
 * front and drops the last slot, giving a newest-first log. Without one, items starts null and
 * each add copies into an array one longer, placed by marker rank then name when sorted.
 * selectedIndex is shifted on insert and remove so it stays on its entry. Name lookups ignore case
 * and leading markers.
 */
public class NameList {
    static int guard = 0;
    /**
     * An earlier character ranks first, and a name with no marker ranks after all of them.
     */
    static String markers = "~&@%+";
    String[] items;
    int scrollOffset;
    int selectedIndex;
    int scrollPosition;
    int visibleLines;
    boolean dirty;
    boolean sorted;
    int capacity;

    public NameList(int capacity, boolean sorted) {
        this.capacity = capacity;
        this.sorted = sorted;
        items = new String[capacity];
    }

    public NameList(boolean sorted) {
        this.sorted = sorted;
    }

    public void add(String item) {
        if (capacity > 0) {
            // Every slot moves right by one and the oldest is dropped. The selection is not
            // adjusted in this mode.
            System.arraycopy(items, 0, items, 1, capacity - 1);
            items[0] = item;
        }
        else {
            int total = items == null ? 0 : items.length;
            int index = total;
            if (sorted) {
                index = 0;
                // The loop stops after every entry that compares equal or lower. So "+x" lands
                // after "@a" and before "b", and equal names keep their arrival order.
                while (index < total && compare(items[index], item) <= 0) {
                    index++;
                }
            }
            String[] grown = new String[total + 1];
            if (total > 0) {
                System.arraycopy(items, 0, grown, 0, index);
                System.arraycopy(items, index, grown, index + 1, total - index);
            }
            grown[index] = item;
            items = grown;
            // An insert at or before the selection moves it up one so it stays on the same entry.
            // The first insert leaves it at 0.
            if (total > 0 && index <= selectedIndex) {
                selectedIndex++;
            }
        }
        dirty = true;
    }

    public boolean remove(String name) {
        int index = indexOfName(name);
        if (index == -1) {
            return false;
        }
        // Removing the only entry leaves items null, not an empty array.
        if (items.length == 1) {
            items = null;
        }
        else {
            String[] shrunk = new String[items.length - 1];
            System.arraycopy(items, 0, shrunk, 0, index);
            System.arraycopy(items, index + 1, shrunk, index, shrunk.length - index);
            items = shrunk;
            // The selection stays on its entry and is clamped to the new end. A scroll offset now
            // past the end resets to the top.
            if (index < selectedIndex) {
                selectedIndex--;
            }
            if (selectedIndex >= items.length) {
                selectedIndex = items.length - 1;
            }
            if (scrollOffset >= items.length) {
                scrollOffset = 0;
            }
        }
        dirty = true;
        return true;
    }

    public int indexOfName(String name) {
        if (items == null) {
            return -1;
        }
        // Markers are stripped on both sides, so "x" finds "+x".
        name = stripMarkers(name);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && stripMarkers(items[i]).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public int findContained(String text) {
        if (text == null || items == null) {
            return -1;
        }
        text = text.toLowerCase();
        for (int i = 0; i < items.length; i++) {
            // Returns the first entry whose lowercase form occurs anywhere in the text, markers
            // included. For example, "troll" is found in "Trolling".
            if (items[i] != null && text.indexOf(items[i].toLowerCase()) != -1) {
                return i;
            }
        }
        return -1;
    }

    public String stripMarkers(String name) {
        int i = 0;
        // Only leading markers are removed: "@+x" gives "x", while "x@" is unchanged.
        while (i < name.length() && markers.indexOf(name.charAt(i)) != -1) {
            i++;
        }
        return name.substring(i);
    }

    public boolean rename(String oldName, String newName) {
        int index = indexOfName(oldName);
        if (index == -1) {
            return false;
        }
        String entry = items[index];
        boolean selected = index == selectedIndex;
        remove(oldName);
        // The old entry's marker prefix is kept and the entry is re-added, so "+old" becomes
        // "+new" at its new sorted place.
        add(entry.substring(0, entry.length() - stripMarkers(entry).length()) + newName);
        if (selected) {
            // Looked up again because re-adding may have moved the entry.
            selectedIndex = indexOfName(newName);
        }
        return true;
    }

    public String complete(String word) {
        word = word.trim().toLowerCase();
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.length; i++) {
            // Scans in list order, so in a sorted list a marked match wins over an unmarked one.
            // The result has its markers stripped.
            if (items[i] != null && stripMarkers(items[i]).toLowerCase().startsWith(word)) {
                return stripMarkers(items[i]);
            }
        }
        return null;
    }

    public void reset() {
        items = capacity > 0 ? new String[capacity] : null;
        scrollOffset = 0;
        selectedIndex = 0;
        dirty = true;
    }

    private int compare(String a, String b) {
        // Marker rank decides first. Ties fall back to the marker-free names compared ignoring
        // case.
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        return stripMarkers(a).toLowerCase().compareTo(stripMarkers(b).toLowerCase());
    }

    private int rank(String name) {
        // An empty name gets -1 and so ranks with unmarked names.
        int rank = name.length() == 0 ? -1 : markers.indexOf(name.charAt(0));
        return rank == -1 ? markers.length() : rank;
    }
}
