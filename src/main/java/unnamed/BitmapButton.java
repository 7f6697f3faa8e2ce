/*
 * Draws an icon centered over the base button content and reacts to key code 8 or to a pointer tap
 * inside its bounds. Each press calls focus when the button is not highlighted and records that as
 * the start of a hold, refreshes the last press time, and queues event 3. While highlighted,
 * pollEvent calls unfocus once 500 ms pass with no further press, so a stream of presses keeps one
 * hold alive. getPressDuration measures from the first press of the current hold.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapButton extends XButton {
    private XImage icon;
    private long pressStartTime;
    private long lastPressTime;

   public BitmapButton() {
      super(-1);
   }

   public final void setIcon(XImage image) {
      this.icon = image;
      this.dirty = true;
   }

   public final void setText(String text) {
   }

   public final void paintContent(Graphics g, UiResourceLoader ui) {
      super.paintContent(g, ui);
      if(this.icon != null) {
         // Center the icon inside the button bounds
         int drawX = this.bounds.x + (this.bounds.width - this.icon.getWidth()) / 2;
         int drawY = this.bounds.y + (this.bounds.height - this.icon.getHeight()) / 2;
         this.icon.draw(g, drawX, drawY);
      }
   }

   public final boolean handleKey(int keyCode) {
      switch(keyCode) {
      case 8:
         // Only the first press of a hold sets pressStartTime; later presses just push
         // lastPressTime forward, which delays the 500 ms release in pollEvent.
         if(!this.highlighted) {
            this.focus();
            this.pressStartTime = System.currentTimeMillis();
            this.lastPressTime = this.pressStartTime;
         } else {
            this.lastPressTime = System.currentTimeMillis();
         }

         this.queueEvent(3);
         return true;
      default:
         return false;
      }
   }

   public final boolean handlePointer(int x, int y) {
      // A tap outside the bounds returns false and leaves the press times untouched.
      if(this.containsPoint(x, y)) {
         if(!this.highlighted) {
            this.focus();
            this.pressStartTime = System.currentTimeMillis();
            this.lastPressTime = this.pressStartTime;
         } else {
            this.lastPressTime = System.currentTimeMillis();
         }

         this.queueEvent(3);
         return true;
      } else {
         return false;
      }
   }

   public final String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("XBitmapButton").append(" | ").append(super.toString());
      return sb.toString();
   }

   public final int pollEvent() {
      // Release the button once no press was seen for half a second
      if(this.highlighted && System.currentTimeMillis() - this.lastPressTime > 500L) {
         this.unfocus();
      }
      // The base event is still returned on the same poll that released the button.
      return super.pollEvent();
   }

   public final long getPressDuration() {
      return System.currentTimeMillis() - this.pressStartTime;
   }
}
