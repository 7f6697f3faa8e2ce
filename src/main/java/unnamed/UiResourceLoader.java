/*
 * Parses a packet-structured UI description resource into widget objects. The constructor makes
 * one pass over the document and fills hashtables with the form size and initial state name, a
 * string table, image specs, button styles and, for each state, the list of component ids it uses.
 * enterState and loadComponents each reopen the resource and walk it from the start, building only
 * the wanted components and passing over the rest through skipComponent, whose reads per packet
 * type mirror those of readComponent. enterState then applies the named state's z-layers,
 * visibility, focus neighbours and event mappings to the built widgets. Widgets look up image
 * specs and button styles gathered at construction, so those tables must be filled before any
 * state is entered.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class UiResourceLoader
{
    /**
     * Path handed to getResourceAsStream on this class; load, loadComponents and enterState each
     * open a new stream on it and read from the first node.
     */
    private final String resourcePath;

    /**
     * Image specs by Integer id from packet type 2. After load, key 96 holds a spec named "shader"
     * whatever the document gave for that id.
     */
    private Hashtable componentSpecs = new Hashtable();
    /**
     * String resources from packet type 1, key to value, read back through getString.
     */
    private Hashtable strings        = new Hashtable();
    /**
     * Button styles by string id from packet type 3; readComponent looks them up when it builds
     * buttons.
     */
    private Hashtable buttonStyles   = new Hashtable();

    /**
     * State name to a Vector of Integer component ids, in the order the state's type-5 entries
     * appear; readStateComponents turns it into the id array for readComponents.
     */
    private Hashtable stateComponentIds = new Hashtable();

    /**
     * initialState, width and height come from the form header packet (type 0); with no header
     * they stay null, 0 and 0, and a second header overwrites the first.
     */
    public String initialState;
    public int    width;
    public int    height;

    /**
     * Parses the resource at once. load catches nothing, so an unchecked failure while reading
     * escapes from the constructor and no instance is made.
     */
    public UiResourceLoader(String path)
    {
        resourcePath = path;
        load();
    }

    // node kinds: 2 = end of document, 3 = packet start, 4 = packet end
    private void load()
    {
        // Reads every packet in one forward pass and dispatches on packet type. Packets 0 to 4
        // have their fields read here; any other packet goes to skipComponent, which reads that
        // type's id, bounds and fixed fields, and the children of such packets then arrive as
        // their own packets in later iterations.
        InputStream raw = getClass().getResourceAsStream(resourcePath);
        AttributeReader reader = new AttributeReader(new DataInputStream(raw));

        // The loop starts from reader.state rather than from readNextPacket, so the node the
        // reader is on when created is handled too.
        byte currentNode = reader.state;

        while (currentNode != 2) {
            // Only packet starts carry fields; end nodes need no reading and go straight to
            // readNextPacket.
            if (currentNode == 3) {
                byte packet = reader.packetType;

                // Field order is short, short, string; enterState passes over this packet by
                // reading the same three fields.
                if (packet == 0) { // form header
                    width = reader.readShort();
                    height = reader.readShort();
                    initialState = reader.readString();

                } else if (packet == 1) { // string resources
                    Enumeration keyList, valueList;
                    int         keys;
                    // phase decides where the pairs come from: phase 0 sets count to -1, so the
                    // loop below runs zero times and nothing is stored; phase 1 calls
                    // readCustomAttributes and falls through to the default; other phases use
                    // optionalAttrs as it stands.
                    switch(reader.phase) {
                        case 0:
                        keys = -1;
                        break;

                        case 1:
                        reader.readCustomAttributes();
                        default: keys = reader.optionalAttrs.size();
                    }

                    int count = keys;

                    // The phase is tested again before the key and value reads, so while it is 1
                    // readCustomAttributes runs before each of the three reads of optionalAttrs.
                    switch(reader.phase) {
                        case 0: keyList = null; break;
                        case 1: reader.readCustomAttributes(); default: keyList = reader.optionalAttrs.keys();
                    }

                    Enumeration keyIter = keyList;

                    switch(reader.phase) {
                        case 0: valueList = null; break;
                        case 1: reader.readCustomAttributes(); default: valueList = reader.optionalAttrs.elements();
                    }

                    Enumeration valueIter = valueList;

                    // The j-th key is stored with the j-th element, walking both enumerations of
                    // optionalAttrs in step; count is the table size taken before the
                    // enumerations.
                    for (int j = 0; j < count; j++) {
                        String key   = (String) keyIter.nextElement();

                        String value = (String) valueIter.nextElement();

                        // A key already present, from this or an earlier packet, gets the newer
                        // value.
                        strings.put(key, value);
                    }

                } else if (packet == 2) { // image spec
                    Integer id   = new Integer(reader.readShort());
                    String imageName = reader.readString();

                    // Attribute 29 is an optional region parsed by Rect; without it the spec is
                    // built from the image name alone.
                    String bounds = reader.getAttribute((byte) 29);

                    XImage spec;
                    if (bounds != null) {
                        // Rect parses the attribute text into x, y, width and height, which become
                        // the spec's region.
                        Rect rect = new Rect(bounds);
                        spec = new XImage(imageName, rect.x, rect.y, rect.width, rect.height);
                    } else {
                        spec = new XImage(imageName);
                    }
                    // An id seen before is replaced by the later spec; key 96 is replaced again at
                    // the end of load.
                    componentSpecs.put(id, spec);
                } else if (packet == 3) { // button style
                    String styleId            = reader.readString();
                    // Ids are resolved at once with getComponentSpec, so a style can only use
                    // image specs from packet-2 entries earlier in the document, and an unknown id
                    // puts null in the array. Three ids for on come first, then three for off.
                    XImage[] on                = { getComponentSpec(reader.readShort()), getComponentSpec(reader.readShort()), getComponentSpec(reader.readShort()) };
                    XImage[] off               = { getComponentSpec(reader.readShort()), getComponentSpec(reader.readShort()), getComponentSpec(reader.readShort()) };
                    // Three font names follow, passed to ButtonStyle in the order disabled,
                    // focused, normal.
                    String disabledFont = reader.readString();
                    String focusedFont  = reader.readString();
                    String normalFont   = reader.readString();

                    ButtonStyle style = new ButtonStyle(on, off, disabledFont, focusedFont, normalFont);
                    // A repeated style id replaces the earlier style.
                    buttonStyles.put(styleId, style);

                } else if (packet == 4) { // state
                    String name  = reader.readString();
                    // The focus id is read only to move past it; enterState reads it again for
                    // the state it returns.
                    reader.readShort();
                    // readIdList consumes this state's child packets up to its end node, so the
                    // outer loop resumes after the state.
                    Vector ids  = readIdList(reader);
                    // A repeated state name replaces the earlier id list.
                    stateComponentIds.put(name, ids);
                } else // other packets are skipped
                    skipComponent(reader, -1);
            }

            currentNode = reader.readNextPacket();
        }

        // Put after the loop, so this spec wins over any packet-2 spec with id 96.
        componentSpecs.put(new Integer(96), new XImage("shader"));
        reader.close();
    }

    /**
     * Collects the ids of type-5 packet starts, reading each id and its z-layer byte, until the
     * end node of a type-4 packet or the end of the document. Other packets are passed over
     * without reading their fields. Example: entries for ids 12 then 5 give the Vector [12, 5].
     */
    private static Vector readIdList(AttributeReader reader)
    {
        Vector     ids = new Vector();
        Integer id;

        byte currentNode = reader.readNextPacket();
        while (currentNode != 2) {
            switch (currentNode) {
                case 3:
                    if (reader.packetType == 5) {
                        id = new Integer(reader.readShort());
                        reader.readByte(); // ignore z-layer
                        ids.addElement(id);
                    }
                    break;
                case 4:
                    // End nodes of other packet types fall through to the default and the walk
                    // goes on.
                    if (reader.packetType == 4)
                        return ids;
                default: break;
            }
            currentNode = reader.readNextPacket();
        }
        // Reached only when the document ends before the state closes; the ids gathered so far are
        // returned.
        return ids;
    }

    /**
     * Looks up the id list load recorded for stateName and reads those components from the
     * reader's current position.
     */
    private TableWidget[] readStateComponents(AttributeReader reader, String stateName)
        throws Throwable
    {
        // An unknown state name gives null here, and size() then throws a NullPointerException,
        // which enterState's catch turns into a null result.
        Vector   vectorOfIds = (Vector) stateComponentIds.get(stateName);
        int[] ids         = new int[vectorOfIds.size()];

        for (int i = 0; i < vectorOfIds.size(); i++)
            ids[i] = ((Integer) vectorOfIds.elementAt(i)).intValue();

        return readComponents(reader, ids);
    }

    /**
     * Reads packets until the end node of the components packet (type 6) or the end of the
     * document, building each component whose id is in ids and skipping the rest. Each result goes
     * in the slot of its id's position in ids, so the array matches ids element by element; an id
     * never met leaves its slot null.
     */
    private TableWidget[] readComponents(AttributeReader reader, int[] ids)
        throws Throwable
    {
        TableWidget[] components = new TableWidget[ids.length];

        byte currentNode = reader.readNextPacket();
        while (currentNode != 2) {
            switch (currentNode) {
                case 3:
                    byte type = reader.packetType;
                    // Tab (14) and column (16) packets have no id. When their container is
                    // skipped they still arrive here as separate packets, so they are skipped
                    // before an id is read.
                    if (type == 14 || type == 16) {
                        /* skip these */
                        skipComponent(reader, -1);
                        break;
                    }

                    // The id is read here, so readComponent and skipComponent get it as an
                    // argument and do not read it again.
                    int id = reader.readShort();
                    int index = -1;

                    // Linear search where the first matching position wins. Example: ids {7, 3, 7}
                    // with one component of id 7 puts it in slot 0 and leaves slot 2 null.
                    for (int i = 0; i < ids.length; i++)
                        if (id == ids[i]) {
                            index = i;
                            break;
                        }

                    if (index >= 0) {
                        // readComponent also consumes a container's children, so this loop never
                        // sees them.
                        components[index] = readComponent(reader, id);

                    } else {
                        // Passing the real id tells skipComponent the id is already read. The
                        // children of a skipped container are not consumed and come through this
                        // loop one by one.
                        skipComponent(reader, id);
                    }
                    break;

                case 4:
                    // no more components
                    if (reader.packetType == 6)
                        return components;
            }
            currentNode = reader.readNextPacket();
        }
        return components;
    }

    /**
     * Reads past the fields of a packet of the given type without building anything. id is -1 when
     * the caller has not yet read the component id; any other value means it has. The reads per
     * type must match those in readComponent and in the packet handling of load, or every later
     * field would be read from the wrong place.
     */
    private static void skipComponent(AttributeReader reader, int id)
    {
        byte type = reader.packetType;

        // Types 6, 26, 14, 16 and 5 carry no id and bounds; every other type has an id short
        // followed by bounds.
        if (type != 6 &&
            type != 26 &&
            type != 14 &&
            type != 16 &&
            type != 5)
        {
            if (id == -1) // read id
                reader.readShort();

            reader.readBounds();
        }

        // Then the fixed fields after the bounds. Example: a picture area (7) with id -1 reads id,
        // bounds, image id and repeat string, the same fields readComponent reads for it.
        switch (type) {

            case 5:
                reader.readShort(); // component id
                reader.readByte(); // z-layer
                break;

            // Nothing further is read for these types.
            case 6:
            case 9:
            case 11:
            case 13:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                break;

            case 7:
            {
                reader.readShort(); // image id
                reader.readString(); // repeat mode

            } break;

            case 8:
            {
                reader.readString(); // button style id

            } break;

            case 10:
            {
                reader.readShort(); // max length
            } break;

            case 12:
                reader.readShort(); // shown lines
                break;

            case 14:
                reader.readString(); // tab caption
                break;

            case 15:
            {
                reader.readShort(); // line height
                reader.readShort(); // header height

            } break;

            case 16:
                reader.readShort(); // column weight
                break;

            // Unknown types get only the id and bounds reads above plus a console message.
            default: System.out.println("Unknown component skipped: " + reader.packetType);
        }
    }

    /**
     * Every slot in components must be non-null, since each one is asked for its id. A state entry
     * whose id matches no component throws. Attributes 20 to 23 that are missing read as -1.
     */
    private static void applyComponentProperties(AttributeReader reader, TableWidget[] components)
    {
        // Walks the state's child packets up to the end node of the state packet; each type-5
        // start carries a component id and z-layer, and its attributes give the rest.
        byte currentNode = reader.readNextPacket();
        while (currentNode != 2) {
            switch (currentNode) {
                case 3:
                    if (reader.packetType == 5) {
                        int  id     = reader.readShort();
                        byte zLayer = reader.readByte();

                        TableWidget current = null;

                        // Linear search by control id; with duplicate ids the first component
                        // wins.
                        for (int i = 0; i < components.length; i++)
                            if (components[i].getControlId() == id) {
                                current = components[i];
                                break;
                            }

                        if (current == null)
                            throw new RuntimeException("No component with such id within a state");

                        current.setZLayer(zLayer);

                        // Only a case-insensitive "false" hides the component; any other value, or
                        // none, leaves visibility as built.
                        String visible = reader.getAttribute((byte) 24);
                        if (visible != null && visible.toLowerCase().equals("false"))
                            current.setVisible(false);

                        // Neighbour ids read from attributes 22, 23, 20 and 21 go to FocusTarget
                        // in the order left, right, up, down, each parsed as a decimal integer.
                        int left  = Integer.parseInt(reader.getAttribute((byte) 22));
                        int right = Integer.parseInt(reader.getAttribute((byte) 23));
                        int up    = Integer.parseInt(reader.getAttribute((byte) 20));
                        int down  = Integer.parseInt(reader.getAttribute((byte) 21));

                        FocusTarget parent = new FocusTarget(left, right, up, down);
                        current.setFocusTarget(parent);

                        // Attributes 25 to 28, when present, map to keys 3, 1, 2 and 4 of
                        // putMapping, each value a decimal id.
                        String enterKeyRef = reader.getAttribute((byte) 25);
                        if (enterKeyRef != null) {
                            int refId = Integer.parseInt(enterKeyRef);
                            current.putMapping(3, refId);
                        }

                        String focusRef = reader.getAttribute((byte) 26);
                        if (focusRef != null) {
                            int refId = Integer.parseInt(focusRef);
                            current.putMapping(1, refId);
                        }

                        String blurRef = reader.getAttribute((byte) 27);
                        if (blurRef != null) {
                            int refId = Integer.parseInt(blurRef);
                            current.putMapping(2, refId);
                        }

                        String changeRef = reader.getAttribute((byte) 28);
                        if (changeRef != null) {
                            int refId = Integer.parseInt(changeRef);
                            current.putMapping(4, refId);
                        }
                    }
                    break;

                case 4:
                    // Only the state packet's end stops the walk; end nodes of type-5 entries and
                    // others do not.
                    if (reader.packetType == 4)
                        return; // finished reading properties
            }
            currentNode = reader.readNextPacket();
        }
    }

    private TableWidget readComponent(AttributeReader reader, int id)
        throws Throwable
    {
        // The component id was read by the caller, so the next field is the bounds. Each branch
        // reads its fixed fields first, in the order skipComponent reads them, and then its
        // optional attributes. A type with no branch returns null after its bounds are read.
        byte type = reader.getPacketType();

        // all components currently have bounds
        Rect bounds  = reader.readBounds();

        if(type == 7) { // picture area
            PictureArea area = new PictureArea(id);

            area.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            area.setImage(getComponentSpec(reader.readShort()));

            String repeat = reader.readString();

            // Repeat strings map to fill types: fit 1, center 2, tile 3, top left 4, cells 5, top
            // right 6. The match is case-sensitive, and any other string leaves the fill type
            // PictureArea starts with.
            if(repeat != null)
            {
                if (repeat.equals("fit")) {
                    area.setFillType((byte) 1);

                } else if (repeat.equals("top left")) {
                    area.setFillType((byte) 4);

                } else if (repeat.equals("top right")) {
                    area.setFillType((byte) 6);

                } else if (repeat.equals("center")) {
                    area.setFillType((byte) 2);

                } else if (repeat.equals("tile")) {
                    area.setFillType((byte) 3);

                } else if (repeat.equals("cells")) {
                    area.setFillType((byte) 5);
                }
            }

            // Only the cells fill reads corner sizes, from attributes 33 and 34 parsed as decimal
            // integers.
            if(area.getFillType() == 5)
            {
                area.setCorners(Integer.parseInt(reader.getAttribute((byte) 33)),
                                Integer.parseInt(reader.getAttribute((byte) 34)));
            }

            // Attribute 31 is a rectangle string in the form Rect parses; it sets a touch area
            // separate from the drawn bounds.
            String touch = reader.getAttribute((byte) 31);
            if(touch != null)
            {
                Rect touchBounds = new Rect(touch);
                area.setTouchBounds(touchBounds.x, touchBounds.y, touchBounds.width, touchBounds.height);
            }

            return area;
        }

        if(type == 8) // button
        {
            XButton button   = new XButton(id);
            button.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // The style id string must name a packet-3 style loaded at construction; a missing one
            // stops with a Throwable, which enterState and loadComponents turn into a null result.
            ButtonStyle buttonStyle = getButtonStyle(reader.readString());

            if (buttonStyle == null)
                throw new Throwable("Button UI not found");

            button.setRenderer(buttonStyle);

            // Text is passed on even when attribute 3 is absent, so setText may receive null.
            String text = reader.getAttribute((byte) 3);
            button.setText(text);

            // Attribute 30 gives the selection rectangle, read the same way by several widget
            // types below.
            String buttonUi = reader.getAttribute((byte) 30);

            if(buttonUi != null) {
                Rect uirect = new Rect(buttonUi);
                button.setSelectionBounds(uirect.x, uirect.y, uirect.width, uirect.height);
            }

            return button;
        }

        if(type == 9) // label
        {
            Label label = new Label(id);
            label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // label style id
            String font = reader.getAttribute((byte) 4);

            // Attribute 4 names a font that findStyle fetches from the image cache.
            if(font != null)
            {
                label.setFont(findStyle(font));
            }

            String text = reader.getAttribute((byte) 3);
            if (text != null)
                label.setText(text);

            // Alignment is lowercased, so "Center" and "center" both give 1; left gives 0, right
            // 2, and other values keep the default.
            String align = reader.getAttribute((byte) 5);
            if (align != null) {
                align = align.toLowerCase();

                if(align.equals("left"))
                    label.setAlign(0);
                else if (align.equals("center"))
                    label.setAlign(1);
                else if (align.equals("right"))
                    label.setAlign(2);
            }

            return label;
        }

        if(type == 10) // text field
        {
            EditField field = new EditField(id);
            field.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);


            // Max length is the one fixed field after the bounds, matching skipComponent case 10.
            field.setMaxLength(reader.readShort());

            String text = reader.getAttribute((byte) 3);
            if(text != null)
                field.setText(text);

            String style = reader.getAttribute((byte) 4);
            if(style != null)
                field.setFont(findStyle(style));

            String align = reader.getAttribute((byte) 5);

            if (align != null) {
                align = align.toLowerCase();

                if(align.equals("left"))
                    field.setAlign(0);
                else if (align.equals("center"))
                    field.setAlign(1);
                else if (align.equals("right"))
                    field.setAlign(2);
            }

            // A case-insensitive "true" passes true; any other present value passes false, and
            // absence keeps the default.
            String editable = reader.getAttribute((byte) 37);
            if(editable != null)
                field.setEditable(editable.toLowerCase().equals("true"));

            // Input modes match case-sensitively: text 0, numeric 1, password 2, currency 3.
            String mode = reader.getAttribute((byte) 38);

            if(mode != null)
            {
                if (mode.equals("text"))
                    field.setInputMode(0);
                else if (mode.equals("numeric"))
                    field.setInputMode(1);
                else if (mode.equals("password"))
                    field.setInputMode(2);
                else if (mode.equals("currency"))
                    field.setInputMode(3);
                else if (mode.equals("phone")) {
                    // Phone uses numeric mode 1 plus the phone mask.
                    field.setInputMode(1);
                    field.applyPhoneMask();
                }
            }

            // Colours are hexadecimal without a prefix; "FF8000" gives 16744448.
            String foreground = reader.getAttribute((byte) 39);
            if (foreground != null)
                field.setForegroundColor(Integer.parseInt(foreground, 16));

            String background = reader.getAttribute((byte) 48);
            if (background != null)
                field.setBackgroundColor(Integer.parseInt(background, 16));

            String uiBox   = reader.getAttribute((byte) 30);
            if(uiBox != null) {
                Rect uiRect = new Rect(uiBox);
                field.setSelectionBounds(uiRect.x, uiRect.y, uiRect.width, uiRect.height);
            }
            return field;
        }

        else if(type == 11) // checkbox
        {
            CheckBox checkbox = new CheckBox(id, this);
            checkbox.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            String label = reader.getAttribute((byte) 3);
            if (label != null)
                checkbox.setLabel(label);

            String font = reader.getAttribute((byte) 4);
            if (font != null)
                checkbox.setFont(findStyle(font));

            // A present attribute 40 sets the state: case-insensitive "true" checks, anything else
            // unchecks; absence keeps the default.
            String checked = reader.getAttribute((byte) 40);
            if (checked != null) {
                if (checked.toLowerCase().equals("true"))
                    checkbox.setChecked(true);
                else
                    checkbox.setChecked(false);
            }

            String uiBox   = reader.getAttribute((byte) 30);
            if(uiBox != null) {
                Rect uiRect = new Rect(uiBox);
                checkbox.setSelectionBounds(uiRect.x, uiRect.y, uiRect.width, uiRect.height);
            }
            return checkbox;
        }

        else if(type == 12) // item list
        {
            MultilineItem itemlist = new MultilineItem(id, this);
            itemlist.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // The shown line count is the fixed field skipComponent reads for case 12.
            itemlist.setShownLines(reader.readShort());

            String style = reader.getAttribute((byte) 4);
            if(style != null)
                itemlist.setFont(findStyle(style));

            String align = reader.getAttribute((byte) 5);

            if (align != null) {
                align = align.toLowerCase();

                if(align.equals("left"))
                    itemlist.setAlignment(0);
                else if (align.equals("center"))
                    itemlist.setAlignment(1);
                else if (align.equals("right"))
                    itemlist.setAlignment(2);
            }

            String text = reader.getAttribute((byte) 3);
            if(text != null)
                itemlist.setText(text);

            String uiBox   = reader.getAttribute((byte) 30);
            if(uiBox != null) {
                Rect uiRect = new Rect(uiBox);
                itemlist.setSelectionBounds(uiRect.x, uiRect.y, uiRect.width, uiRect.height);
            }
            return itemlist;
        }

        else if(type == 13) // tabs
        {
            // readContainerChildren builds every child in the tab control's packet, not only ids
            // asked for, and stops at the tab control's end node.
            TabControl container = new TabControl(id, this);
            container.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            readContainerChildren(reader, container);
            return container;
        }

        else if(type == 15) // table
        {
            TableEx container = new TableEx(id, this);
            container.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // Row height then header height, the same two shorts skipComponent reads for type 15.
            container.setRowHeight(reader.readShort());
            container.setHeaderHeight(reader.readShort());

            String headerFont = reader.getAttribute((byte) 4);
            if(headerFont != null)
                container.setHeaderStyle(findStyle(headerFont));

            String align = reader.getAttribute((byte) 5);

            if (align != null) {
                align = align.toLowerCase();

                if(align.equals("left"))
                    container.setHeaderAlign(0);
                else if (align.equals("center"))
                    container.setHeaderAlign(1);
                else if (align.equals("right"))
                    container.setHeaderAlign(2);
            }

            // Attributes 44 and 45 follow one rule: case-insensitive "true" enables, any other
            // present value disables, absence keeps the default.
            String alt = reader.getAttribute((byte) 44);

            if(alt != null)
            {
                if(alt.toLowerCase().equals("true"))
                    container.setTileEnabled(true);
                else
                    container.setTileEnabled(false);
            }

            String hicu = reader.getAttribute((byte) 45);

            if(hicu != null)
            {
                if(hicu.toLowerCase().equals("true"))
                    container.setHighlightCursor(true);
                else
                    container.setHighlightCursor(false);
            }

            // Column packets follow the table's fixed fields and are read up to the table's end
            // node.
            readColumns(reader, container);
            return container;
        }

        else if(type == 17)
        {
            // Types 17, 20, 21, 23 and 25 take only id and bounds; 18 adds a touch rectangle from
            // attribute 31, while 22 and 24 add a selection rectangle from attribute 30.
            CardView card = new CardView(id);
            card.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            return card;
        }

        else if(type == 18)
        {
            ChipsDisplay chips = new ChipsDisplay(id);
            chips.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            String boxTxt = reader.getAttribute((byte) 31);
            if(boxTxt != null) {
                Rect box = new Rect(boxTxt);
                chips.setTouchBounds(box.x, box.y, box.width, box.height);
            }
            return chips;
        }

        else if(type == 19)
        {
            TimerTicks ticks = new TimerTicks(id, this);
            ticks.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // Direction reuses alignment attribute 5, with left, center and right giving 0, 1 and
            // 2.
            String align = reader.getAttribute((byte) 5);

            if (align != null) {
                align = align.toLowerCase();

                if(align.equals("left"))
                    ticks.setDirection(0);
                else if (align.equals("center"))
                    ticks.setDirection(1);
                else if (align.equals("right"))
                    ticks.setDirection(2);
            }
            return ticks;
        }

        else if(type == 20)
        {
            TurnButton bar = new TurnButton(id, this);
            bar.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            return bar;
        }

        else if(type == 21)
        {
            ChoiceList itemopts = new ChoiceList(id, this);
            itemopts.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            return itemopts;
        }

        else if(type == 22)
        {
            CardChoice cards = new CardChoice(id, this);
            cards.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            String uiBox   = reader.getAttribute((byte) 30);
            if(uiBox != null) {
                Rect uiRect = new Rect(uiBox);
                cards.setSelectionBounds(uiRect.x, uiRect.y, uiRect.width, uiRect.height);
            }
            return cards;
        }

        else if(type == 23)
        {
            TimerAnimation anim = new TimerAnimation(id, this);
            anim.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            return anim;
        }

        else if(type == 24)
        {
            RaiseWidget raise = new RaiseWidget(id, this);
            raise.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            String uiBox = reader.getAttribute((byte) 30);
            if(uiBox != null) {
                Rect uiRect = new Rect(uiBox);
                raise.setSelectionBounds(uiRect.x, uiRect.y, uiRect.width, uiRect.height);
            }
            return raise;
        }
        else if(type == 25)
        {
            InTurnPanel panel = new InTurnPanel(id, this);
            panel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            return panel;
        }

        return null;
    }

    /**
     * Reads a tab control's children until its end node (type 13). A tab start (14) adds a tab,
     * any other start is read as a component and appended to the current tab, and each tab end
     * moves currentTab on by one.
     */
    private void readContainerChildren(AttributeReader reader, TabControl container)
        throws Throwable
    {
        byte currentNode = reader.readNextPacket(); // first node
        byte type;
        // Index into container.tabs of the tab receiving components; it moves only on a tab end,
        // not on a tab start.
        int currentTab  = 0;

        while(currentNode != 2) {
            type = reader.packetType;

            switch(currentNode) {

            case 3:
                if(type == 14) { // new tab
                    String text = reader.readString();

                    String strWidth = reader.getAttribute((byte) 0x31); // width
                    // A missing or empty width attribute gives 140 percent of the caption's pixel
                    // width plus 5, in integer arithmetic: a caption 33 pixels wide gets 4620 /
                    // 100 + 5 = 51.
                    if (strWidth != null && !strWidth.equals("")) {
                        container.addTab(text,
                                         Integer.parseInt(strWidth));
                    } else {
                        // no width given: derive it from the caption
                        container.addTab(text, container.font.stringWidth(text) * 140 / 100 + 5);
                    }

                } else {
                    // component inside a tab
                    TableWidget comp = readComponent(reader, reader.readShort());
                    // The component was already read in the argument list, so if the current tab
                    // slot is null it is dropped but its fields are still consumed.
                    if (container.tabs[currentTab] != null) {
                        TabGroup tab = container.tabs[currentTab];
                        tab.items.addElement(comp);
                        // Each appended component is made visible, and both the tab and the
                        // control are marked dirty.
                        comp.setVisible(true);
                        tab.dirty = true;
                        container.dirty = true;
                    }
                }
                break;

            case 4:
                // The tab control's own end node ends the walk; end nodes of child components are
                // ignored.
                if (type == 13)
                    return;

                // a closed tab moves the following components to the next tab
                if (type == 14)
                    currentTab++;
                break;
            }
            currentNode = reader.readNextPacket();
        }
    }

    /**
     * Holds at most five columns; a sixth column packet (16) throws
     * ArrayIndexOutOfBoundsException. Columns are applied only when the table packet (15) closes.
     * Reaching the end of the document first leaves the table unchanged.
     */
    private static void readColumns(AttributeReader reader, TableEx table)
    {
        // Fixed room for five columns, filled in document order; index counts the columns read.
        String[] items = new String[5];
        int[] ids = new int[5];
        int index = 0;

        byte currentNode = reader.readNextPacket(); // first node
        byte type;

        while(currentNode != 2) {
            type = reader.packetType;

            switch(currentNode) {
                case 3:
                    if(type == 16)
                    {
                        int id = reader.readShort();

                        // The column's short goes to ids and attribute 3 becomes its caption.
                        ids[index] = id;
                        items[index] = reader.getAttribute((byte) 3);
                        index++;
                    }
                    break;

                case 4:
                    if(type == 15)
                    {
                        // trim those fixed length arrays
                        String[] items1 = new String[index];
                        // Trim to the columns read: with 3 columns both arrays become length 3 and
                        // the 2 unused slots are dropped.
                        int[] ids1 = new int[index];
                        System.arraycopy(items, 0, items1, 0, index);
                        System.arraycopy(ids, 0, ids1, 0, index);
                        items = items1;
                        ids = ids1;

                        // apply choice controls and finish
                        table.headers = items;
                        // The item ids become the column weights, and cells gets one column per
                        // item.
                        table.weights = ids;

                        // One outer row per weight, each inner array null, and columnWidths starts
                        // as zeros, all set before relayout is called.
                        table.cells = new Renderable[table.weights.length][];
                        table.columnWidths = new int[ids.length];

                        table.relayout();
                        return;
                    }
            }
            currentNode = reader.readNextPacket();
        }
    }

    /**
     * Reads a byte and two UTF strings, then drains the rest until end of stream. The result is
     * always a FormState with no components and focus id -1. Any failure is only printed.
     */
    public static FormState parseEmptyState(byte[] _rawStruct) {
        Vector     componentIds = new Vector();

        try {
            DataInputStream reader;

            reader = new DataInputStream(new ByteArrayInputStream(_rawStruct));

            reader.readByte();
            reader.readUTF();
            reader.readUTF();

            // Reads single bytes until the stream ends; the EOFException marks that end and is
            // caught silently, while other failures reach the outer catch.
            try {
                while (true) {
                    reader.readByte();
                }
            } catch (EOFException e) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new FormState(null, -1);
    }

    /**
     * Opens a new stream, finds the first packet start of type 6 and reads the components for ids
     * from it, with the slot rules of readComponents. Returns null when no components packet
     * exists or when any Throwable is thrown, closing the reader on every path.
     */
    public final TableWidget[] loadComponents(int[] ids)
    {
        InputStream raw = getClass().getResourceAsStream(resourcePath);
        AttributeReader reader = new AttributeReader(new DataInputStream(raw));

        try {
            // As in load, the walk starts from the node the reader is on when created.
            byte currentNode = reader.state;

            while(currentNode != 2) {
                if(currentNode == 3)
                {
                    if(reader.packetType == 6) {
                        TableWidget[] components = readComponents(reader, ids);
                        reader.close();
                        return components;
                    }
                }
                currentNode = reader.readNextPacket();
            }
        } catch (Throwable e) {
            reader.close();
            return null;
        }
        reader.close();
        return null;
    }

    /**
     * Walks the document from the start. The first components packet (6) is read with the id list
     * load recorded for stateName; at the state packet whose name matches, its properties are
     * applied and a FormState with the built components and the state's focus id is returned. A
     * matching state before any components packet throws; that, an unknown name or any other
     * Throwable gives null, as does reaching the end without a match.
     */
    public final FormState enterState(String stateName)
    {
        try {
            InputStream raw = getClass().getResourceAsStream(resourcePath);
            AttributeReader reader = new AttributeReader(new DataInputStream(raw));

            TableWidget[] components = null;

            byte currentNode = reader.state;
            while(currentNode != 2) {
                switch(currentNode) {
                    case 3:

                        byte type = reader.packetType;

                        if(type == 6) { // components
                            components = readStateComponents(reader, stateName);

                        } else if(type == 4) { // state
                            // Every state packet's name and focus id are read; a state that does
                            // not match leaves its child entries to later iterations, where type-5
                            // starts go to skipComponent.
                            String name = reader.readString();
                            short focusId = reader.readShort();

                            if(stateName.equals(name)) {
                                if (components == null)
                                    throw new Throwable("Components are not built when entering state");

                                applyComponentProperties(reader, components);
                                reader.close();
                                return new FormState(components, focusId);
                            }

                        } else if (type == 0) { // form header
                            // Packets 0, 2 and 3 are passed over by reading the same fields load
                            // reads from them.
                            reader.readShort();
                            reader.readShort();
                            reader.readString();

                        } else if(type == 2) { // image spec
                            reader.readShort();
                            reader.readString();

                        } else if(type == 3) { // button style
                            // Style id, six image ids and three font names, in load's order.
                            reader.readString();
                            reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            reader.readShort();
                            reader.readString();
                            reader.readString();
                            reader.readString();

                        } else if(type != 1) {
                            skipComponent(reader, -1);
                        }
                }
                currentNode = reader.readNextPacket();
            }
            reader.close();
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns null for an id with no spec; after load, id 96 always gives the "shader" spec.
     */
    public final XImage getComponentSpec(int id)
    {
        return (XImage) componentSpecs.get(new Integer(id));
    }

    /**
     * Font names resolve through the ImageCache singleton.
     */
    private static GlyphFont findStyle(String font)
    {
        return ImageCache.getInstance().getFont(font);
    }

    public final ButtonStyle getButtonStyle(final String id)
    {
        // null when no packet-3 style had this id.
        return (ButtonStyle) buttonStyles.get(id);
    }

    public final String getString(String str)
    {
        // Looks up a key from the string-resource packets; null when absent.
        return (String) strings.get(str);
    }
}
