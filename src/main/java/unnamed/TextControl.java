/*
 * Interface for editable text widgets: text access, clearing, a placeholder text, and cursor and
 * selection placement.
 */
package unnamed;

public interface TextControl {
	
	public String getText();
	public void clear();
    public void setText(String text);
    public String getPlaceholder();
    public void setCursor(int pos);
    public void setSelection(int start, int length);

}
