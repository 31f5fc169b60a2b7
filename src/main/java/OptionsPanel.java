/*
 * Builds the client's settings form. Labels, text fields, choices and a connect button are created
 * once and stored by name in a table. Only those named in a configured template are added, in
 * template order. The choices report selections straight to the client, which is registered as
 * their item listener. doLayout places the chosen cells in a grid whose column widths come from
 * percentage tokens scaled to the panel width, with every row as tall as the tallest cell and the
 * whole block centered vertically. Padding defaults to 10 on every side and can be replaced by a
 * four-number setting.
 */
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OptionsPanel extends DirectPaintPanel {
    GridBagLayout layout;
    GridBagConstraints constraints;
    IRC client;
    Choice fontChoice, sizeChoice;
    TextLabel helper;
    TextField nameField, passwordField, inputField, portField, realNameField, serverField;
    Choice networkChoice, serverChoice;
    /**
     * charCodes holds the int value of each char of the client's password; columnWidths holds
     * pixel widths that are recomputed on every layout.
     */
    int charCodes[], columnWidths[];
    /**
     * Maps a name to each component the constructor builds; the layout template picks components
     * from it by name.
     */
    Hashtable components = new Hashtable();
    /**
     * Space around each cell, in top, left, bottom, right order; it is replaced only if the
     * padding setting has exactly four tokens.
     */
    Insets padding = new Insets(10, 10, 10, 10);
    /**
     * Cells in template order, filled row-major; null entries stand for names with no component
     * and become empty grid slots.
     */
    Component cells[];

    public OptionsPanel(IRC client) {
        super();
        this.client = client;
        setLayout(null);
        // Labels align right unless the alignment setting matches one of two values
        // case-insensitively, giving center or left; a missing setting keeps right.
        String align = client.getProperty(decode(""), client.config);
        int alignment = TextLabel.ALIGN_RIGHT;
        if (align != null && align.equalsIgnoreCase(decode(""))) {
            alignment = TextLabel.ALIGN_CENTER;
        }
        else if (align != null && align.equalsIgnoreCase(decode(""))) {
            alignment = TextLabel.ALIGN_LEFT;
        }
        // Each label's text comes from the localized strings table, and every label shares the one
        // alignment chosen above.
        TextLabel label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        // toCharValues calls length on the password, so client.userPassword must be non-null when
        // the panel is built.
        charCodes = toCharValues(client.userPassword);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        label = new TextLabel(
            client.getProperty(decode(""), client.localStrings),
            client, alignment);
        components.put(decode(""), label);
        nameField = new TextField(client.getDecodedParameterOr(decode(""), decode("")));
        components.put(decode(""), nameField);
        passwordField = new TextField(client.getDecodedParameterOr(decode(""), decode("")));
        // The echo char masks typed input on screen only; getText still returns the plain text.
        passwordField.setEchoChar('*');
        components.put(decode(""), passwordField);
        realNameField = new TextField(client.getDecodedParameterOr(decode(""), decode("")));
        components.put(decode(""), realNameField);
        inputField = new TextField(client.getDecodedParameterOr(decode(""), decode("")));
        components.put(decode(""), inputField);
        networkChoice = new Choice();
        networkChoice.setName(decode(""));
        networkChoice.addItemListener(client);
        components.put(decode(""), networkChoice);
        serverChoice = new Choice();
        serverChoice.setName(decode(""));
        serverChoice.addItemListener(client);
        components.put(decode(""), serverChoice);
        portField = new TextField(decode(""));
        components.put(decode(""), portField);
        serverField = new TextField("");
        components.put(decode(""), serverField);
        fontChoice = new Choice();
        fontChoice.setName(decode(""));
        fontChoice.addItemListener(client);
        // Offers every font name the toolkit reports, then preselects the client's plain font by
        // its name.
        String fontList[] = getToolkit().getFontList();
        for (int i=0; i<fontList.length; i++) {
            fontChoice.add(fontList[i]);
        }
        fontChoice.select(client.fontPlain.getName());
        components.put(decode(""), fontChoice);
        sizeChoice = new Choice();
        sizeChoice.setName(decode(""));
        sizeChoice.addItemListener(client);
        sizeChoice.add(decode(""));
        sizeChoice.add(decode(""));
        sizeChoice.add(decode(""));
        sizeChoice.add(decode(""));
        sizeChoice.add(decode(""));
        // Selection is by string, so a plain font of size 12 selects the item whose text is 12.
        sizeChoice.select("" + client.fontPlain.getSize());
        components.put(decode(""), sizeChoice);
        BevelButton connectButton = new BevelButton(client,
            client.getProperty(decode(""), client.localStrings));
        components.put(decode(""), connectButton);
        // The cell template is read from config, with a built-in default when the setting is
        // absent.
        String layoutTemplate = client.getProperty(decode(""), client.config);
        if (layoutTemplate == null) {
            layoutTemplate = decode("");
        }
        StringTokenizer tokenizer = new StringTokenizer(layoutTemplate, "");
        Component layoutCells[] = new Component[tokenizer.countTokens()];
        cells = layoutCells;
        String name = null;
        // Each token is looked up by name; names not in the table leave null in the cell array,
        // which doLayout keeps as blank slots, and only found components are added.
        for (int i=0; tokenizer.hasMoreTokens(); i++) {
            name = tokenizer.nextToken();
            layoutCells[i] = (Component)components.get(name);
            if (layoutCells[i] != null) {
                add(layoutCells[i]);
            }
        }
        // Padding override: a missing setting or anything other than exactly four tokens keeps the
        // default; values are read as top, left, bottom, right, and a non-numeric token makes
        // parseInt throw out of the constructor.
        layoutTemplate = client.getProperty(decode(""), client.config);
        if (layoutTemplate == null) {
            return;
        }
        tokenizer = new StringTokenizer(layoutTemplate, "");
        if (tokenizer.countTokens() != 4) {
            return;
        }
        int top = Integer.parseInt(tokenizer.nextToken());
        int left = Integer.parseInt(tokenizer.nextToken());
        int bottom = Integer.parseInt(tokenizer.nextToken());
        int right = Integer.parseInt(tokenizer.nextToken());
        padding = new Insets(top, left, bottom, right);
    }

    /**
     * Every child added goes through here, including those added by the constructor: text fields
     * get the client's field styling, and anything else gets the client's background and
     * foreground colors.
     */
    public Component add(Component comp) {
        super.add(comp);
        if (comp instanceof TextField) {
            client.styleField((TextField)comp);
        }
        else {
            comp.setBackground(client.backgroundColor);
            comp.setForeground(client.foregroundColor);
        }
        return comp;
    }

    public void doLayout() {
        // Widths are recomputed first because they scale with the current panel width.
        computeColumnWidths();
        int maxHeight = 0;
        for (int i=0; i<cells.length; i++) {
            if (cells[i] != null) {
                // Each cell gets the client's plain font before its preferred height is read, so
                // the tallest height reflects that font; any exception from setFont is ignored.
                try {cells[i].setFont(client.fontPlain);}catch(Exception ex){}
                maxHeight = Math.max(maxHeight, cells[i].getPreferredSize().height);
            }
        }
        int y = 0;
        // Row count is the ceiling of cells over columns: 7 cells in 3 columns gives (7 + 2) / 3 =
        // 3 rows; with no columns this division throws ArithmeticException.
        y = (cells.length + columnWidths.length - 1) / columnWidths.length;
        y = y * maxHeight + y * padding.top + y * padding.bottom;
        // Centers the block vertically: 3 rows of 20 px with padding 10 total 120 px, so in a 300
        // px panel the first row starts at (300 - 120) / 2 + 10 = 100.
        y = ((getSize().height - y) >> 1) + padding.top;
        int x = 0;
        int maxColumn = columnWidths.length - 1;
        int column = -1;
        // Cells fill row-major; when the column counter passes the last column it wraps to 0,
        // moves y down one row height plus vertical padding and resets x.
        for (int i=0; i<cells.length; i++) {
            if (++column > maxColumn) {
                column = 0;
                y += maxHeight + padding.bottom + padding.top;
                x = 0;
            }
            // A null cell still advances x by its column width, leaving a gap.
            if (cells[i] == null) {
                x += columnWidths[column];
            }
            else {
                cells[i].setLocation(x + padding.left, y);
                // The cell sits inside its column minus the left and right padding and takes the
                // shared row height.
                cells[i].setSize(
                    columnWidths[column] - padding.left - padding.right, maxHeight);
                cells[i].invalidate();
                x += columnWidths[column];
            }
        }
    }

    /**
     * Rebuilds columnWidths from the width template, split on whitespace, so the column count is
     * the token count. Each token is turned into a fraction by client.parsePercent, multiplied by
     * the current width and truncated, so 0.25 at 400 px gives 100.
     */
    public void computeColumnWidths() {
        Dimension size = getSize();
        float fraction = 0;
        String layoutTemplate = client.getProperty(decode(""), client.config);
        if (layoutTemplate == null) {
            layoutTemplate = decode("");
        }
        StringTokenizer tokenizer = new StringTokenizer(layoutTemplate);
        columnWidths = new int[tokenizer.countTokens()];
        int i = 0;
        while (i < columnWidths.length) {
            fraction = client.parsePercent(tokenizer.nextToken());
            columnWidths[i++] = (int)(fraction * size.width);
        }
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        // Skips painting before the panel has a width.
        if (size.width < 1) {
            return;
        }
        // The bevel fills the background first. The optional border is inset by one pixel so its
        // right and bottom edges fall inside the panel, and super.paint then draws any lightweight
        // children on top.
        client.drawBevel(this, g, getBackground(), true);
        if (client.showBorders) {
            g.draw3DRect(0, 0, size.width-1, size.height-1, true);
        }
        super.paint(g);
    }

    /**
     * Returns each char's UTF-16 code as an int, one entry per char; an empty string gives an
     * empty array.
     */
    public int[] toCharValues(String text) {
        int values[] = new int[text.length()];
        int i=0;
        while (i < text.length())  {
            values[i] = text.charAt(i++);
        }
        return values;
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-char key
    private static String decode(String text) {
        char key[] = {29, 95, 31, 67, 31};
        char s[] = text.toCharArray();
        int n = s.length;
        int i=0;
        while (i < n) {
            // The post-increment inside the index both selects key slot i modulo the key length
            // and advances the loop, so the sixth char reuses the first key slot.
            s[i] = (char)(s[i] ^ key[i++ % key.length]);
        }
        return new String(s);
    }
}
