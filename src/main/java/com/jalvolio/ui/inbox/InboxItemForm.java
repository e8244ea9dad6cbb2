/*
 * Form for one inbox item with three groups: header fields for people, dates, status and subject;
 * a message group whose body is shown in a text area or a read-only HTML view; and a collapsible
 * group listing the item's related objects as read-only fields that can be drilled into. setObject
 * rebuilds the related group and picks the body view, and it always fills the text area, which
 * applyChanges and validateControls read. setMode enables the text area only in EDIT mode, and the
 * constructor that takes an item opens in that mode.
 */
package com.jalvolio.ui.inbox;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.InboxItemObject;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

public class InboxItemForm extends BaseForm {
  private TextAreaControl _body;
  private HtmlControl _bodyHtml;
  private ControlGroup _relatedDataGroup;

  /**
   * Drill target for related objects. It closes all windows and the persistence instance, reloads
   * the target, then opens report subscription jobs in a dedicated form and leaves every other
   * target to the default drill.
   */
  private static final class MyDrillTarget extends DrillTarget {
    @Override
    public void actionPerformed(ActionEvent e) {
      Application.getInstance().closeAllWindows();
      PersistenceService.closeInstance();
      // If the reload fails, an error dialog is shown and nothing is opened.
      try {
        getTarget().refresh();
      } catch (PersistenceException e2) {
        new ErrorDialog(e2).setVisible(true);
        return;
      }

      Persistent target = getTarget();
      // Only a job whose definition class name equals this exact string takes the special path; a
      // job without a definition falls through to the default drill.
      if (target instanceof Job && ((Job) target).getJobDefinition() != null
          && ((Job) target).getJobDefinition().getClassName()
              .equals("com.jalvolio.report.job.ReportSubscriptionJob")) {
        Job job = (Job) getTarget();
        try {
          drillTo(job.getDefinition(), job.getIdentifier(), true);
        } catch (NoSuchObjectException e1) {
          throw new RMRuntimeException(e1);
        }
      } else {
        super.actionPerformed(e);
      }
    }

    /**
     * Looks the object up by key and shows it in a button-less FormDialog whose form is created
     * from a class name and stays in view mode after cancel, insert or update. With
     * showLogicalDeletes false, a logically deleted object is refused with NoSuchObjectException.
     * If the form class cannot be created, an error dialog is shown and null is returned.
     */
    public FormDialog drillTo(BusinessObjectDefinition<? extends Persistent> bod,
        Serializable id, boolean showLogicalDeletes) throws NoSuchObjectException
    {
      Persistent object = bod.findByKey(id);
      if (!showLogicalDeletes && object.isLogicallyDeleted()) {
        throw new NoSuchObjectException(bod, id);
      }

      BaseForm form = null;
      try {
        form =
            (BaseForm) ClassUtil
                .newInstance("com.jalvolio.app.admin.reportsubscription.ReportSubscriptionJobForm");
      } catch (RMException e) {
        new ErrorDialog(e).setVisible(true);
        return null;
      }
      form.setObject(object);
      FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
      form.setPostCancelUpdateAction(PostCancelUpdateAction.VIEW);
      form.setPostInsertAction(PostInsertAction.VIEW);
      form.setPostUpdateAction(PostUpdateAction.VIEW);
      dialog.setVisible(true);
      return dialog;
    }
  }

  public InboxItemForm(InboxItem inboxItem) {
    this();
    setObject(inboxItem);
    setMode(FormMode.EDIT);
  }

  public InboxItemForm() {
    super(InboxItem.DEFINITION);

    // The header group lays controls out two per row, and startNewRow breaks the rows explicitly.
    addGroup(new BasicControlGroup(this, 2, true, BaseAlignment.WEST));
    addControl(InboxItem.FROM);
    addControl(InboxItem.CREATED);
    startNewRow();
    addControl(InboxItem.TO);
    addControl(InboxItem.SCHEDULED_COMPLETION_DATE);
    startNewRow();
    addControl(InboxItem.STATUS);
    FormControl completed = addControl(InboxItem.ACTUAL_COMPLETION_DATE);
    completed.setNullText(Message.INCOMPLETE);
    startNewRow();
    addControl(InboxItem.SUBJECT);

    startNewRow();

    BasicControlGroup msgGroup = new BasicControlGroup(this, 1, false, BaseAlignment.NORTHWEST);
    msgGroup.setInsets(new Insets(0, 10, 0, 0));
    msgGroup.setBorder(null);
    addGroup(msgGroup);
    _body = new TextAreaControl();
    _body.setBackground(Color.WHITE);
    addControl(_body);
    _bodyHtml = new HtmlControl(Message.BODY);
    addControl(_bodyHtml);
    // Starts hidden; setObject decides which body view is visible.
    _bodyHtml.setVisible(false);

    // Held as a ControlGroup, but setObject casts it back to CollapsableControlGroup, so it must
    // stay that type.
    _relatedDataGroup =
        new CollapsableControlGroup(this, Message.RELATED_DATA, 1, BaseAlignment.NORTHWEST, false);
    _relatedDataGroup.setBorder(null);
    _relatedDataGroup.setInsets(new Insets(0, 10, 0, 0));
    addGroup(_relatedDataGroup);
  }

  @Override
  public void setObject(Persistent object) {
    super.setObject(object);

    getDataAction(EditAction.class).setVisible(false);

    // The cast allows only InboxItem objects; any other object throws ClassCastException.
    InboxItem inboxItem = (InboxItem) object;

    // Old entries are cleared first, so calling setObject again does not stack related fields.
    _relatedDataGroup.removeAllControls();
    for (InboxItemObject iio : inboxItem.getObjects()) {
      Component ctrl = null;

      try {
        Persistent relatedObject = iio.getObject();
        TextFieldControl tf = new TextFieldControl(relatedObject.getDefinition().getName(), false);
        // Shown, not edited, also while the item is edited in place.
        tf.setEditable(false);
        // Only definitions the application reports as drillable get a drill link in view mode; the
        // others show as plain text.
        if (Application.getInstance().isDrillable(relatedObject.getDefinition())) {
          DrillTarget drillTarget = new MyDrillTarget();
          tf.setViewModeComponent(drillTarget);
        }
        tf.setValue(relatedObject);
        ctrl = tf;
      } catch (RMException e) {
        TextFieldControl tf = new TextFieldControl(null, false);
        tf.setValue(e.getMessage());
        tf.setForeground(Color.RED);
        ctrl = tf;
      }

      _relatedDataGroup.addControl(ctrl);
    }

    // An item with no related objects hides the group; otherwise the group is shown and restored.
    if (_relatedDataGroup.getControls().size() == 0) {
      _relatedDataGroup.setVisible(false);
    } else {
      _relatedDataGroup.setVisible(true);
      ((CollapsableControlGroup) _relatedDataGroup).setRestored();
    }

    String body = inboxItem.getBody();

    // Saved items with a body are shown as HTML, with newlines turned into <BR/> so line breaks
    // survive. Unsaved items and null bodies use the text area, which also keeps the body of a
    // saved item for applyChanges when the item is edited in place.
    _body.setValue(body);
    if (object.isSaved() && body != null) {
      // Example: "Hi\nBye" becomes "Hi<BR/>Bye".
      body = StringUtil.replace(body, "\n", "<BR/>");
      _bodyHtml.setHtml(body);
      _body.setVisible(false);
      _bodyHtml.setVisible(true);
    } else {
      _body.setVisible(true);
      _bodyHtml.setVisible(false);
    }
  }

  @Override
  public void applyChanges() {
    super.applyChanges();
    InboxItem inboxItem = (InboxItem) getObject();

    // Reads the text area, not the HTML view, then trims and cleans it before storing.
    // validateControls rejects a null or blank body, which this line would not handle.
    String body = _body.getValue().toString().trim();

    body = HtmlUtil.cleanUp(body);
    inboxItem.setBody(body);
  }

  @Override
  public void validateControls() throws ValidationException {
    // Group checks run first, so their failures are thrown before the body is examined. A body
    // that is null or only whitespace fails with the blank-body message.
    super.validateControls();

    if (_body.getValue() == null) {
      throw new ValidationException(Message.MESSAGE_BODY_IS_BLANK);
    }

    String body = _body.getValue().toString();

    if (body == null || body.trim().length() == 0) {
      throw new ValidationException(Message.MESSAGE_BODY_IS_BLANK);
    }
  }

  @Override
  public void setMode(FormMode mode) {
    super.setMode(mode);

    // Only EDIT enables the text area; every other mode disables it.
    switch (mode) {
      case EDIT:
        _body.setEnabled(true);
        break;
      default:
        _body.setEnabled(false);
        break;
    }
  }
}
