/*
 * Base for a form section: a column that holds form controls, passes the owning form's mode down
 * to them, validates them and copies their values onto a persistent object. Subclasses decide the
 * layout through the abstract add, remove, row and width methods, and expose their controls
 * through getControls, which both validation and applyChanges iterate. Validation runs each
 * eligible control's own check and then, if the control has one, an on-validate script in a
 * BeanShell interpreter. Reasons from all controls are gathered and thrown together as one
 * ValidationException. The form is fixed at construction, while the object and ref are set
 * afterwards.
 */
package com.jalvolio.ui.form.group;

import bsh.Interpreter;
import bsh.TargetError;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

public abstract class ControlGroup extends Column {
  /**
   * Dotted reference name; toString shows only the part after the last dot.
   */
  private String _ref;
  private boolean _hideOnNew = false;
  private BaseForm _form;
  private Persistent _object;

  protected ControlGroup(BaseForm form) {
    _form = form;
  }

  public void setRef(String ref) {
    _ref = ref;
  }

  public String getRef() {
    return _ref;
  }

  public void setHideOnNew(boolean hideOnNew) {
    _hideOnNew = hideOnNew;
  }

  public boolean shouldHideOnNew() {
    return _hideOnNew;
  }

  /**
   * Returns null when no form was given; otherwise it asks the form, so the group has no mode of
   * its own.
   */
  public FormMode getMode() {
    if (_form == null) {
      return null;
    }
    return getForm().getMode();
  }

  public void setObject(Persistent object) {
    _object = object;
  }

  public Persistent getObject() {
    return _object;
  }

  public BaseForm getForm() {
    return _form;
  }

  public void setMode(FormMode mode) {
    setMode(this, mode);
  }

  /**
   * Walks the component tree depth first. Form controls get the mode directly and are not
   * descended into, while other containers are searched recursively. A TableControlGroup anywhere,
   * including this group itself, stops the walk for its whole subtree, so its controls keep their
   * mode.
   */
  private static void setMode(Component parent, FormMode mode) {
    if (parent instanceof TableControlGroup) {
      return;
    }

    for (Component child : parent.getComponents()) {
      if (child instanceof FormControl) {
        ((FormControl) child).setMode(mode);
      } else {
        setMode(child, mode);
      }
    }
  }

  /**
   * Highlighting sets a 2-pixel red border; turning it off removes the border entirely, including
   * any border set earlier.
   */
  public void setHighlighted(boolean highlighted) {
    if (highlighted) {
      setBorder(new Border(new Extent(2), Color.RED, 8));
    } else {
      setBorder(null);
    }
  }

  public boolean isAllowed() {
    return true;
  }

  public void startNewRow() {
    startNewRow(true);
  }

  public abstract void addControl(Component control);

  public abstract void removeControl(Component control);

  public abstract void startNewRow(boolean fill);

  public abstract void setWidth(Extent width);

  public abstract void removeAllControls();

  public abstract Collection<FormControl> getControls();

  /**
   * Example: ref "a.b.Group" prints as "Group", and a ref without a dot prints whole; with no ref
   * the component's default text is used.
   */
  @Override
  public String toString() {
    if (_ref != null) {
      int index = _ref.lastIndexOf(".");
      if (index == -1) {
        return _ref;
      }
      return _ref.substring(index + 1);
    } else {
      return super.toString();
    }
  }

  public void validateControls() throws ValidationException {
    validateControls(false);
  }

  /**
   * Controls that are not allowed, not visible or not editable are skipped. A control's script
   * runs only if its own check passed, because a failure jumps to the catch. Failures are
   * collected rather than thrown at once, so one exception carries every reason from every
   * control.
   */
  public void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException {
    ArrayList<Message> errors = new ArrayList<>();

    for (FormControl control : getControls()) {
      if (!control.isAllowed()) {
        continue;
      }

      if (!control.isVisible()) {
        continue;
      }

      if (!control.isEditable()) {
        continue;
      }

      try {
        control.validateValue(skipRequiredFieldsValidation);

        String onValidateImpl = control.getOnValidateImplementation();
        if (onValidateImpl != null) {
          validate(control, onValidateImpl);
        }
      } catch (ValidationException e) {
        errors.addAll(e.getReasons());
      }
    }

    if (!errors.isEmpty()) {
      throw new ValidationException(errors);
    }
  }

  /**
   * A fresh interpreter is built on each call with form, ctrl, value and object bound, so scripts
   * can use those names; object comes from the form, not from this group.
   */
  protected void validate(FormControl ctrl, String onValidateImpl) throws ValidationException {
    try {
      Object value = ctrl.getValue();

      BaseForm form = getForm();
      Persistent object = form.getObject();

      Interpreter interpreter = new Interpreter();
      interpreter.set("form", form);
      interpreter.set("ctrl", ctrl);
      interpreter.set("value", value);
      interpreter.set("object", object);
      interpreter.eval(onValidateImpl);
    } catch (Throwable t) {
      // A script that throws ValidationException arrives wrapped in TargetError and is rethrown
      // unwrapped, so its own reasons survive; any other failure becomes one message made from the
      // throwable's toString.
      if (t instanceof TargetError) {
        TargetError te = (TargetError) t;
        if (te.getTarget() instanceof ValidationException) {
          throw (ValidationException) te.getTarget();
        }
      }

      throw new ValidationException(new Message(t.toString()));
    }
  }

  /**
   * Only controls bound to an attribute, visible and allowed are copied; editability is not
   * checked here. Currency amounts go through setCurrencyAmount and all other values through
   * setValue.
   */
  public void applyChanges(Persistent object) {
    for (FormControl control : getControls()) {
      Attribute attribute = control.getAttribute();
      if (attribute == null) {
        continue;
      }

      if (!control.isVisible()) {
        continue;
      }

      if (!control.isAllowed()) {
        continue;
      }

      Object value = control.getValue();

      if (value instanceof CurrencyAmount) {
        object.setCurrencyAmount(attribute, (CurrencyAmount) value);
      } else {
        object.setValue(attribute, value);
      }
    }
  }

  /**
   * Empty here, so on a group that does not override it nothing is persisted.
   */
  public void saveOrUpdate(Persistent object) throws PersistenceException {}

  public abstract boolean isEmpty();

  /**
   * Same checks as the boolean overload, except that controls found in the list (matched by
   * contains) are skipped and required-field checks always run; the list must not be null.
   */
  public void validateControls(List<FormControl> skipFormCtrlValidation) throws ValidationException {
    ArrayList<Message> errors = new ArrayList<>();
    for (FormControl control : getControls()) {
      if (skipFormCtrlValidation.contains(control)) {
        continue;
      }
      validateFormControl(control, errors, false);
    }
    if (!errors.isEmpty()) {
      throw new ValidationException(errors);
    }
  }

  /**
   * Adds this control's failures to errors instead of throwing, so the caller can gather the
   * failures of all controls.
   */
  private void validateFormControl(FormControl control, ArrayList<Message> errors,
      boolean skipRequiredFieldsValidation) {
    if (!control.isAllowed()) {
      return;
    }

    if (!control.isVisible()) {
      return;
    }

    if (!control.isEditable()) {
      return;
    }

    try {
      control.validateValue(skipRequiredFieldsValidation);

      String onValidateImpl = control.getOnValidateImplementation();
      if (onValidateImpl != null) {
        validate(control, onValidateImpl);
      }
    } catch (ValidationException e) {
      errors.addAll(e.getReasons());
    }
  }
}
