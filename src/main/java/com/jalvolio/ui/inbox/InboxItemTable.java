/*
 * Table of inbox items with columns for type, people, subject and dates. A custom cell provider
 * draws the type as an icon, blanks a missing completion date, and bolds unread items addressed to
 * the signed-in user. Clicking the subject of such an item marks it read and commits it before the
 * default action runs. setTitle relabels the created column from words in the title.
 */
package com.jalvolio.ui.inbox;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;

public class InboxItemTable extends BaseTable {
  private static final class MyTableCellProvider extends DefaultTableCellProvider {
    private MyTableCellProvider(BaseTable table) {
      super(table);
    }

    @Override
    public Component createTableCell(BaseTable table, int row, Attribute attribute) {
      // Every cell reads the row's item, so the table must hold InboxItem objects.
      InboxItem inboxItem = (InboxItem) table.getObject(row);

      if (attribute == InboxItem.TYPE) {
        // The type string is used as the image name under the icon path.
        Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, inboxItem.getType()));
        applyDefaultLayout(icon, row);
        return icon;
      } else {
        Component c = super.createTableCell(table, row, attribute);

        // Shows blank text instead of the default rendering of a missing date.
        if (attribute == InboxItem.ACTUAL_COMPLETION_DATE && inboxItem.getActualCompletionDate() == null) {
          ((TableCell) c).setText("");
        }

        // Bold applies only to unread items whose recipient's username equals the current user's;
        // the from, to and subject cells are also underlined.
        if (inboxItem.isUnread()) {
          ApplicationUser to = inboxItem.getTo();
          if (to != null) {
            String username = to.getUsername();
            if (username != null && username.equals(Application.getInstance().getUsername())) {
              if (attribute != InboxItem.FROM && attribute != InboxItem.TO &&
                  attribute != InboxItem.SUBJECT) {
                c.setFont(BaseFont.DEFAULT_BOLD);
              } else {
                c.setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
              }
            }
          }
        }

        return c;
      }
    }
  }

  public InboxItemTable() {
    super(InboxItem.DEFINITION);

    setAdvanceSearchLinkVisible(false);
    // The type column's heading is a literal asterisk.
    addColumn(InboxItem.TYPE, new Message("*"));
    addColumn(InboxItem.FROM);
    addColumn(InboxItem.TO);
    addColumn(InboxItem.SUBJECT, true);
    addColumn(InboxItem.CREATED);
    addColumn(InboxItem.SCHEDULED_COMPLETION_DATE);
    addColumn(InboxItem.ACTUAL_COMPLETION_DATE);

    setCellProvider(new MyTableCellProvider(this));
  }

  @Override
  public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
    // Only a subject click on an unread item sent to the current user changes data: an editable
    // copy is fetched, marked read and committed, and the row is redrawn so it loses its bold, all
    // before the default action.
    if (attribute == InboxItem.SUBJECT) {
      InboxItem inboxItem = (InboxItem) getObject(row);
      if (inboxItem.isUnread() &&
          inboxItem.getTo().getUsername().equals(Application.getInstance().getUsername())) {
        inboxItem = (InboxItem) getObjectForEditing(row);
        inboxItem.setRead();
        inboxItem.commit();
        refreshRow(row);
      }
    }

    return super.doActionPerformed(row, attribute);
  }

  @Override
  public void setTitle(Message title) {
    super.setTitle(title);
    // Matches on the untranslated text in lower case. A title containing "sent" gives Sent,
    // otherwise one containing "complete" gives Assigned, and anything else gives Received; "sent"
    // is checked first, so a title with both words gets Sent.
    String titleString = title.getUnTranslatedText();
    if (titleString.toLowerCase().indexOf("sent") != -1) {
      getColumn(InboxItem.CREATED).setHeaderValue("Sent");
    } else if (titleString.toLowerCase().indexOf("complete") != -1) {
      getColumn(InboxItem.CREATED).setHeaderValue("Assigned");
    } else {
      getColumn(InboxItem.CREATED).setHeaderValue("Received");
    }
  }
}
