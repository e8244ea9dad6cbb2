/*
 * Builds the admin form that sets how one DataAction behaves for one security Group or role. The
 * constructor assembles a collapsible group whose title checkbox records whether the action is
 * allowed. Below it sit a label control and, where they apply, a base rule editor and an
 * enablement expression editor. It also builds one control for each property the action declares,
 * plus a delete action and an implementation control. getValuesByProperty reads these controls
 * back into a property-to-value map, and getEditableProperties lists the properties that map
 * covers. The label and expressions are gathered only while the title checkbox is checked.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ImplementationControl;
import com.jalvolio.config.component.ImplementationListener;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Starting values are read through the form's getValue lookups, and edits are collected back by
 * getValuesByProperty.
 */
class DataActionForm extends ConfigurableForm
{
   /**
    * Holds the allowed checkbox, the label control and the two expression editors;
    * validateControls and getValuesByProperty read its fields directly.
    */
   private DataActionControlGroup _controlGroup;
   /**
    * Filled by the constructor with one entry per declared property of the action; its keys are
    * appended to getEditableProperties and its controls are read in getValuesByProperty.
    */
   private Map<ConfigurableProperty,FormControl> _configPropertyControlMap = new HashMap<ConfigurableProperty,FormControl>();

   DataActionForm(ConfigurableTreeNode root, Group group, DataAction dataAction)
   {
      super(root, group, dataAction, false, true, true, true, false);

      // _controlGroup is a CollapsableControlGroup that permits the enablement expression to be edited and permits the data action
      //  to be enabled/disabled
      _controlGroup = new DataActionControlGroup(this, dataAction);
      addGroup(_controlGroup);
      // The second group is built only when the action declares its own properties, so actions
      // without any get just the main group.
      if (!dataAction.getDeclaredProperties().isEmpty())
      {
         CollapsableControlGroup configurableControlGroup = createConfigurableGroup(this, Message.CONFIGURABLE_GROUP, 1);
         addGroup(configurableControlGroup);

         for (ConfigurableProperty property : dataAction.getDeclaredProperties())
         {
             // Each control starts from the stored value and falls back to the property default
             // only when getValue returns null.
             FormControl control = property.createControl(group, dataAction);

             if(getValue(property) != null)
             {
                 control.setValue(getValue(property));
             }
             else
             {
                 control.setValue(property.getDefault());
             }

             // Declared-property controls follow the form's mode, unlike the label control in
             // DataActionControlGroup, which is forced to EDIT.
             control.setMode(getMode());

             // expression controls are preceded by a label showing the property's name
             if(property.getClass().getSimpleName().equals("ExpressionProperty"))
             {
                 BaseLabel l = new BaseLabel(property.getLabel().append(":"));
                 l.setLineWrap(true);

                 configurableControlGroup.addControl(l);
             }
             configurableControlGroup.addControl(control);

             // Registering the control here is what makes its value part of both
             // getEditableProperties and getValuesByProperty.
             _configPropertyControlMap.put(property, control);
         }
      }

      // Base data actions get no delete action; only non-base ones can be removed from this form.
      if (!dataAction.isBase())
      {
         addStandardDataAction(new DeleteDataActionAction());
      }

      // The cast requires the control created for IMPLEMENTATION to be an ImplementationControl,
      // otherwise construction fails with ClassCastException.
      final ImplementationControl implCtrl = (ImplementationControl)DataAction.IMPLEMENTATION.createControl(group, dataAction);

      implCtrl.addListener(new ImplementationListener()
                           {
                              @Override
                              public void implementationChanged()
                              {
                                 // a new implementation has been compiled, so save the data action
                                 Object o = implCtrl.getLastInstanceCompiled();
                                 // A save happens only when the last compile produced an instance;
                                 // a null result leaves the stored configuration untouched.
                                 if (o != null)
                                 {
                                    // Each of the three failure types is shown in an ErrorDialog
                                    // instead of escaping from the listener callback.
                                    try
                                    {
                                       saveChanges();
                                    }
                                    catch (ValidationException e)
                                    {
                                       new ErrorDialog(e).setVisible(true);
                                       return;
                                    }
                                    catch (PersistenceException e)
                                    {
                                       new ErrorDialog(e).setVisible(true);
                                       return;
                                    }
                                    catch (RMException e)
                                    {
                                       new ErrorDialog(e).setVisible(true);
                                       return;
                                    }
                                 }
                              }
                           });

      addStandardDataAction(implCtrl);
   }
   
   /**
    * Copies the form's ref onto the new group before returning it.
    */
   private CollapsableControlGroup createConfigurableGroup(BaseForm form, Message title, int controlsPerRow)
   {
       CollapsableControlGroup configurableControlGroup = new CollapsableControlGroup(form, title, controlsPerRow);
       configurableControlGroup.setRef(form.getRef());

       return configurableControlGroup;
   }

   @Override
   public void validateControls()
      throws ValidationException
   {
      // The superclass checks run first, then the main group's expression editors.
      super.validateControls();
      _controlGroup.validateControls();
   }

   @Override
   protected List<ConfigurableProperty> getEditableProperties()
   {
      ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();

      // The four fixed properties are always listed, even for insert actions that show no
      // expression editors.
      properties.add(DataAction.ALLOWED);
      properties.add(DataAction.LABEL);
      properties.add(DataAction.BASE_RULE_EXPRESSION);
      properties.add(DataAction.ENABLEMENT_EXPRESSION);

      // Field initializers run only after the superclass constructor returns, so while that
      // constructor runs this map is still null and only the fixed four properties are listed.
      if(_configPropertyControlMap != null)
      {
        // HashMap key order is unspecified, so the declared properties are appended in no fixed
        // order.
        for(ConfigurableProperty key : _configPropertyControlMap.keySet())
        {
           properties.add(key);
        }
      }

      return properties;
   }

   @Override
   protected void setRef(Configurable configurable)
   {
      // Any call throws; this form never changes its ref through this method.
      throw new UnsupportedOperationException();
   }

   @Override
   protected Map<ConfigurableProperty, Object> getValuesByProperty()
   {
       // ALLOWED and every declared property are always written. LABEL, the two expressions and
       // ALLOW_ALL are written only while the checkbox is checked, so unchecking leaves those keys
       // out of the map.
       HashMap<ConfigurableProperty, Object> valuesByProperty = new HashMap<ConfigurableProperty, Object>();

       // every action can be allowed or disabled
       valuesByProperty.put(DataAction.ALLOWED, _controlGroup.isSelected());

       for(ConfigurableProperty key : _configPropertyControlMap.keySet())
       {
           FormControl control = _configPropertyControlMap.get(key);
           valuesByProperty.put(key, control.getValue());
       }

       // no need to get values if the data action is not enabled.
       if (_controlGroup.isSelected())
       {
          // handle any control settings for enabled data action
          valuesByProperty.put(DataAction.LABEL, _controlGroup._label.getValue());

          Expression expression = null;

          // The editors are null when the group returned early for a hidden view or when the
          // action has no base rule or no business object definition.
          if(_controlGroup._expressionEditor != null)
          {
              // check the value of the expression editor that holds enablement expressions
              try
              {
                 expression = _controlGroup._expressionEditor.getExpression();
                 // An empty editor adds no key at all rather than a null entry.
                 if(expression != null)
                 {
                     valuesByProperty.put(DataAction.ENABLEMENT_EXPRESSION, expression);
                 }
              }
              catch (ValidationException e)
              {
                 // The method signature cannot throw the checked ValidationException, so it is
                 // wrapped.
                 throw new RMRuntimeException(e);
              }
          }

          Expression baseExpression = null;

          if(_controlGroup._baseRuleExpressionEditor != null)
          {
              // check the value of the expression editor that holds base rule expressions
              try
              {
                 baseExpression = _controlGroup._baseRuleExpressionEditor.getExpression();
                 if(baseExpression != null)
                 {
                     valuesByProperty.put(DataAction.BASE_RULE_EXPRESSION, baseExpression);
                 }
              }
              catch (ValidationException e)
              {
                 throw new RMRuntimeException(e);
              }
          }

          // Example: with no base rule editor and an empty enablement editor, both stay null and
          // ALLOW_ALL is true. If the enablement editor holds an expression, ALLOW_ALL is false.
          if(expression == null && baseExpression == null)
          {
              valuesByProperty.put(DataAction.ALLOW_ALL, true);
          }
          else
          {
              valuesByProperty.put(DataAction.ALLOW_ALL, false);
          }
       }

       return valuesByProperty;
   }

   /**
    * The main collapsible group. Its title is a checkbox that stands for ALLOWED, and its body
    * holds the label and expression editors.
    */
   private static class DataActionControlGroup extends CollapsableControlGroup
   {
      private FormControl _label;
      private ExpressionEditor _expressionEditor;
      private ExpressionEditor _baseRuleExpressionEditor;

      private DataActionControlGroup(DataActionForm form, DataAction dataAction)
      {
         // The title comes from createTitle, so an action whose text is "Copy..." gets "Allow
         // Copy".
         super(form, createTitle(dataAction), 1);

         // If the viewing of the BOD that this data action resides in is disabled, disable this data action.
         BusinessObjectDefinition<? extends Persistent> bod = dataAction.getBusinessObjectDefinition();
         // When viewing the action's business object is not allowed, the group is hidden and a
         // general group explains why. The save action is also hidden. The early return leaves
         // _label and both editors null.
         if(bod != null)
         {
            // Unboxing needs getValue to return a non-null Boolean here, or a NullPointerException
            // is thrown.
            boolean viewAllowed = (Boolean)form.getValue(bod, BusinessObjectDefinition.ALLOWED);

            if(!viewAllowed)
            {
               setVisible(false);
               form.addGroup(Message.GENERAL);
               BaseLabel l = new BaseLabel(Message.THIS_DATA_ACTION_IS_DISABLED_BECAUSE_ABILITY_TO_VIEW_PLURAL_HAS_BEEN_DISABLED.args(bod.getPlural()));
               form.addControl(l);
               form.getSaveAction().setVisible(false);
               return;
            }
         }

         // data action label
         _label = DataAction.LABEL.createControl(form.getGroup(), dataAction);
         // The label is always editable, whatever mode the form is in.
         _label.setMode(FormMode.EDIT);
         Message label = (Message)form.getValue(dataAction, DataAction.LABEL);
         _label.setValue(label);
         addControl(_label);

         boolean allowed = (Boolean)form.getValue(dataAction, DataAction.ALLOWED);
         // Passing false also collapses the group and stops it from being expanded, through
         // DataActionControlGroup.setSelected.
         setSelected(allowed);

         Message msg = Message.THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_NAME.args(form.getGroup().getName());

         if (form.getGroup().isRole())
         {
            msg = msg.append(" ").append(Message.DC_ROLE);
         }
         else
         {
            msg = msg.append(" ").append(Message.DC_GROUP);
         }

         // Insert actions get only the explanatory sentence and no expression editors, so when
         // checked their ALLOW_ALL is always saved as true.
         if (dataAction instanceof InsertAction)
         {
            msg = msg.append(".");

            BaseLabel l = new BaseLabel(msg);
            l.setLineWrap(true);
            addControl(l);
         }
         else
         {
            msg = msg.append(Message.SUBJECT_TO_NORMAL_ROW_LEVEL_SECURITY);

            Expression baseRule = dataAction.getBaseRule();

            // The base rule editor appears only when the action defines a base rule.
            if(baseRule != null)
            {
               msg = msg.append(Message.IN_ADDITION_THE_FOLLOWING_CONDITIONS_MUST_BE_MET_BEFORE_THIS_DATA_ACTION_WILL_BECOME_ENABLED);

               BaseLabel l = new BaseLabel(msg);
               l.setLineWrap(true);
               addControl(l);

               // restrict the editor to expressions that can be evaluated in memory
               _baseRuleExpressionEditor = new ExpressionEditor(bod, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY));

               // when allow all is set the base rule is shown empty; otherwise the configured expression, falling back to the base rule
               if(form.getValue(dataAction, DataAction.ALLOW_ALL).equals(Boolean.TRUE))
               {
                   _baseRuleExpressionEditor.setExpression(null, false);
               }
               else if(form.getValue(dataAction, DataAction.BASE_RULE_EXPRESSION) != null)
               {
                   _baseRuleExpressionEditor.setExpression((Expression)form.getValue(dataAction, DataAction.BASE_RULE_EXPRESSION), false);
               }
               else
               {
                   _baseRuleExpressionEditor.setExpression(baseRule, false);
               }

               addControl(_baseRuleExpressionEditor);

               msg = new Message("");
            }

            // Without a base rule, the sentence built so far and the further-restrict sentence
            // share one label. With one, the earlier text was already shown above the base rule
            // editor.
            if (bod != null)
            {
               msg = msg.append(Message.YOU_CAN_FURTHER_RESTRICT_WHICH_OBJECT_THIS_DATA_ACTION_IS_ENABLED.args(bod.getPlural()));
               BaseLabel l = new BaseLabel(msg);
               l.setLineWrap(true);

               // if a base rule editor is shown above, indent the label
               if(baseRule != null)
               {
                  GridLayoutData gld = new GridLayoutData();
                  gld.setInsets(new Insets(0, 10, 0, 0));
                  l.setLayoutData(gld);
               }
               addControl(l);

               // The enablement editor exists only for non-insert actions with a known business
               // object definition, and it starts from the stored ENABLEMENT_EXPRESSION.
               _expressionEditor = new ExpressionEditor(bod, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY));
               _expressionEditor.setExpression((Expression)form.getValue(dataAction, DataAction.ENABLEMENT_EXPRESSION), false);

               addControl(_expressionEditor);
            }
         }
      }

      @Override
      public void validateControls()
         throws ValidationException
      {
         // Only editors that were created are validated, matching the null cases set up in the
         // constructor.
         if(_expressionEditor != null)
         {
            _expressionEditor.validateControls();
         }
         if(_baseRuleExpressionEditor != null)
         {
            _baseRuleExpressionEditor.validateControls();
         }
      }

      private static Message createTitle(DataAction dataAction)
      {
         // Uses the untranslated text and drops a trailing "..." so the title does not end in an
         // ellipsis.
         String text = dataAction.getText().getUnTranslatedText();

         if (text.endsWith("..."))
         {
            text = text.substring(0, text.length() - 3);
         }

         return new Message("Allow " + text);
      }

      @Override
      protected CollapsableControlGroupTitle createTitleComponent(Message title)
      {
         // The title type must be DataActionControlGroupTitle, because setSelected, isSelected and
         // setEnabled cast getTitleComponent to it.
         return new DataActionControlGroupTitle(this, title);
      }

      /**
       * Selecting does not expand the group; only deselecting changes layout, by collapsing it and
       * locking it closed.
       */
      void setSelected(boolean selected)
      {
         ((DataActionControlGroupTitle)getTitleComponent()).setSelected(selected);

         if(!selected)
         {
            setCollapsed();
            setExpandable(false);
         }
      }

      boolean isSelected()
      {
         return ((DataActionControlGroupTitle)getTitleComponent()).isSelected();
      }

      /**
       * Only the title and its checkbox are enabled or disabled; the superclass method is not
       * called.
       */
      @Override
      public void setEnabled(boolean enabled)
      {
         ((DataActionControlGroupTitle)getTitleComponent()).setEnabled(enabled);
      }
   }

   /**
    * Collapsible group title with a checkbox at index 0; ticking or unticking it opens or closes
    * the owning group.
    */
   private static class DataActionControlGroupTitle extends CollapsableControlGroupTitle implements BaseActionListener
   {
      private DataActionControlGroup _controlGroup;
      private BaseCheckBox _cbx;

      private DataActionControlGroupTitle(DataActionControlGroup controlGroup, Message title)
      {
         super(title);

         _controlGroup = controlGroup;

         _cbx = new BaseCheckBox();
         _cbx.addActionListener(this);
         RowLayoutData rld = new RowLayoutData();
         rld.setInsets(new Insets(5, 0, 0, 0));
         _cbx.setLayoutData(rld);
         add(_cbx, 0);
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         // Checking restores the group and allows expanding, while unchecking collapses it and
         // locks it closed. This mirrors DataActionControlGroup.setSelected, which only applies
         // the unchecked half.
         if(_cbx.isSelected())
         {
            _controlGroup.setRestored();
            _controlGroup.setExpandable(true);
         }
         else
         {
            _controlGroup.setCollapsed();
            _controlGroup.setExpandable(false);
         }
      }

      void setSelected(boolean selected)
      {
         _cbx.setSelected(selected);
      }

      boolean isSelected()
      {
         return _cbx.isSelected();
      }

      @Override
      public void setEnabled(boolean enabled)
      {
         super.setEnabled(enabled);
         _cbx.setEnabled(enabled);

         // While disabled, both checkbox states use the same disabled-checkbox image, so checked
         // and unchecked look alike. Enabling clears both icons again.
         if (enabled)
         {
            _cbx.setStateIcon(null);
            _cbx.setSelectedStateIcon(null);
         }
         else
         {
            _cbx.setStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
            _cbx.setSelectedStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
         }
      }
   }

   @Override
   protected void doRevertPrompt()
   {
      // Reverting runs only when the user confirms; cancelling the dialog leaves the form
      // unchanged.
      MessageDialog dialog = new MessageDialog(Message.REVERT_DATA_ACTION,
                                               Message.THIS_WILL_REVERT_THIS_DATA_ACTION_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED,
                                               Buttons.OK_CANCEL);

      dialog.addListener(new DialogListener()
                         {
                            @Override
                            public void dialogClosed(BaseDialog d)
                            {
                               if (!d.isCanceled())
                               {
                                  doRevert();
                               }
                            }
                         });
      dialog.setVisible(true);
   }

   @Override
   protected Message getRevertPrompt()
   {
      // Any call throws; doRevertPrompt shows its own dialog and does not ask for this prompt.
      throw new UnsupportedOperationException();
   }

   @Override
   protected Message getRevertRecursivelyPrompt()
   {
      // Any call throws, just like getRevertPrompt.
      throw new UnsupportedOperationException();
   }

   /**
    * Delete action for non-base data actions whose resetState always enables it, whatever state it
    * was in.
    */
   private static final class DeleteDataActionAction extends DeleteAction
   {
      @Override
      public void resetState()
      {
         setEnabled(true);
      }
   }
}
