/*
 * Small 16 by 16 help icon whose pop-up shows a message as a column of short labels. The text is
 * split into lines by reset, which runs at construction and again on each setText and rebuilds the
 * pop-up from scratch.
 */
package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.util.ResourcePath;

import echopointng.BalloonHelp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;

public class InformationIcon extends BalloonHelp implements PropertyChangeListener {
  /**
   * A line is closed once it grows past this many characters, so a line can run one word over the
   * limit instead of breaking before that word.
   */
  private static final int LINE_BREAK_THRESHOLD = 15;
  private Column _popupComponent;
  private Message _text;

  public InformationIcon(String iconName, Message text) {
    this(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), text);
  }

  public InformationIcon(BaseImage img, Message text) {
    _text = text;
    _popupComponent = new Column();
    setPopUp(_popupComponent);
    setWidth(new Extent(16));
    setHeight(new Extent(16));
    // reset must come after the pop-up column exists, because it clears and refills it.
    reset();
    setToggleIcon(img);
    _popupComponent.addPropertyChangeListener(this);
    setPopUpAlignment(BaseAlignment.NORTHWEST);
  }

  public void setText(Message text) {
    _text = text;
    reset();
  }

  /**
   * Words split on spaces are appended to the current line, which becomes a label as soon as it
   * passes 15 characters. Example: "Click here to open the report" gives "Click here to open" (18)
   * and then "the report". A word longer than 15 stays whole on its own line, and a null message
   * leaves the pop-up empty.
   */
  private void reset() {
    _popupComponent.removeAll();

    String s = null;
    if (_text != null) {
      s = _text.getTranslatedText();
    } else {
      s = "";
    }

    StringTokenizer tokenizer = new StringTokenizer(s, " ");
    StringBuffer currentLine = new StringBuffer();

    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();

      if (currentLine.length() > 0) {
        currentLine.append(' ');
      }

      currentLine.append(token);

      if (currentLine.length() > LINE_BREAK_THRESHOLD) {
        Label l = new Label(currentLine.toString());
        _popupComponent.add(l);
        currentLine = new StringBuffer();
      }
    }

    if (currentLine.length() > 0) {
      Label l = new Label(currentLine.toString());
      _popupComponent.add(l);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {}
}
