/*
 * Item whose state is a TitleField. Adding a child copies that child's check mark onto this item,
 * and children of any other type are rejected with a console message.
 */
package unnamed;

public final class SoftkeyItem extends ValueItem {

    public SoftkeyItem() {
        state = new TitleField();
    }

    public final void setChecked(boolean checked) {
        TitleField item = (TitleField) this.state;
        item.titleBox.setChecked(checked);
    }

    public final void addChild(PlayerSlot child) {
        if (child instanceof SoftkeyItem) {
            super.addChild(child);
            SoftkeyItem item = (SoftkeyItem) child;
            setChecked(((TitleField) item.state).titleBox.checked);
        } else {
        	System.out.println("INVALID XSoftkeyItem!");
        }
    }

}
