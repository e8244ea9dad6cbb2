/*
 * Edits a business process record, which may be a workflow or a process, either a definition or an
 * instance, in a form whose controls change with that kind. setObject sets visibility and
 * editability for the kind. It fills a read-only related-data group from the process's variables
 * and linked objects, expanding each job into its own objects. It then runs
 * doBusinessObjectChanged, which rebuilds the data-action options and calls doEventChanged to
 * decide which conditions and which data action may be edited. The business object and event
 * listeners rerun those same methods. applyChanges turns the condition Expressions into XML before
 * the base form copies values, and saving or deleting a workflow definition refreshes its business
 * object's workflow flags.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.app.IStoreApplication;
import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobObject;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.bpm.tree.BusinessProcessTreeViewTab;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class BusinessProcessForm
    extends BaseForm
{
    /**
     * Editor tab whose label setObject switches between workflow and process; instances open on
     * this tab.
     */
    private BusinessProcessEditorTab _designer;
    /**
     * Read-only group that setObject rebuilds on every call for non-definitions and hides for
     * definitions.
     */
    private ControlGroup _relatedData;
    /**
     * Warning shown for sample definitions; setObject removes and clears it before deciding again,
     * so at most one is on screen.
     */
    private BaseLabel _baseInfoLabel;
    /**
     * The two condition controls are bound to the condition fields, but setObject fills them with
     * Expression objects, which applyChanges turns back into XML.
     */
    private ExpressionControl _beforeCondition;
    private ExpressionControl _afterCondition;

    public BusinessProcessForm()
    {
        super(BusinessProcess.DEFINITION);
        setPrefersMaximized(true);

        addGroup(Message.PROCESS_INFO, 2);
        addControl(BusinessProcess.NAME);
        addControl(BusinessProcess.CREATED);
        addControl(BusinessProcess.STATUS);
        startNewRow();

        // In an IStoreApplication this select starts with no options and the business object
        // cannot be chosen from it.
        SelectControl businessObjects = new SelectControl(Message.BUSINESS_OBJECT, true);
        if (!(Application.getInstance() instanceof IStoreApplication))
        {
            for (BusinessObjectDefinition<? extends Persistent> bod : Application.getInstance().getTopLevelBusinessObjects())
            {
                // Each option's value is the class name, which getBusinessObject later resolves
                // through MetadataManager.
                businessObjects.addOption(bod.getClassName(), bod.getName());
            }
        }
        businessObjects.addActionListener(new BaseActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doBusinessObjectChanged();
            }
        });
        // getBusinessObject and the business object listener both read this control through the
        // BUSINESS_OBJECT_CLASS_NAME binding.
        addControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME, businessObjects);

        _beforeCondition = new ExpressionControl(Message.PREVIOUS_STATE, false);
        _beforeCondition.setNullText(Message.NONE);
        addControl(_beforeCondition);
        bindControl(BusinessProcess.BEFORE_CONDITION, _beforeCondition);

        FormControl event = addControl(BusinessProcess.EVENT);
        event.addActionListener(new BaseActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doEventChanged();
            }
        });
        _afterCondition = new ExpressionControl(Message.EXECUTE_WHEN, false);
        _afterCondition.setNullText(Message.ANYTIME);
        addControl(_afterCondition);
        bindControl(BusinessProcess.AFTER_CONDITION, _afterCondition);

        SelectControl dataAction = new SelectControl(Message.DATA_ACTION, true);
        // Starts with no options; doBusinessObjectChanged fills it once a business object is
        // known.
        dataAction.setInvalidOptionMode(SelectControl.INVALID_OPTION_IGNORE);
        dataAction.setNullText(Message.N_A);
        addControl(BusinessProcess.DATA_ACTION, dataAction);

        addControl(BusinessProcess.VERSION);
        startNewRow();

        addControl(BusinessProcess.DESCRIPTION);

        ExportAction export = new ExportAction(BusinessProcess.DEFINITION);
        // setObject hides this action, like every other non-refresh data action, when the process
        // is not a definition.
        export.setAllowed();
        addDataAction(export);

        _relatedData = addGroup(Message.RELATED_DATA, 1);

        addRelatedTab(new BusinessProcessVariablesTab());
        addRelatedTab(new BusinessProcessTreeViewTab());
        // The editor tab takes this form; setObject later relabels and selects it.
        _designer = new BusinessProcessEditorTab(this);
        addRelatedTab(_designer);
        addRelatedTab(new BusinessProcessVersionsTab());
    }

    private String getEvent()
    {
        // Null when no event is chosen, which doEventChanged treats as locking every dependent
        // control.
        return (String) getControl(BusinessProcess.EVENT).getValue();
    }

    private BusinessObjectDefinition<? extends Persistent> getBusinessObject()
    {
        String businessObjectClassName = (String) getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).getValue();
        // Null, empty or whitespace-only names give null, so "  " counts as no business object;
        // any other name is looked up as a metadata type.
        return businessObjectClassName == null || businessObjectClassName.trim().length() == 0 ? null : (BusinessObjectDefinition<Persistent>) MetadataManager.getInstance().getType(businessObjectClassName);
    }

    /**
     * Sets editability from the event. With no event or no business object everything is locked.
     * "action" unlocks the data action and the execute-when condition. "insert" unlocks only the
     * execute-when condition, since there is no previous state. Any other event unlocks both
     * conditions. Every branch except "action" clears the data action, so a stored one is dropped
     * when the event changes.
     */
    private void doEventChanged()
    {
        SelectControl dataAction = (SelectControl) getControl(BusinessProcess.DATA_ACTION);
        String event = getEvent();
        if (event == null || getBusinessObject() == null) //no event or no businessobject
        {
            _beforeCondition.setEditable(false);
            _afterCondition.setEditable(false);
            dataAction.setEditable(false);
            dataAction.setValue(null);
            dataAction.setNullText(Message.N_A);
        }
        else if (event.equals("action"))
        {
            _beforeCondition.setEditable(false);
            _afterCondition.setEditable(true);
            dataAction.setEditable(true);
            dataAction.setNullText(Message.SELECT);
        }
        else if (event.equals("insert"))
        {
            _beforeCondition.setEditable(false);
            _afterCondition.setEditable(true);
            dataAction.setEditable(false);
            dataAction.setValue(null);
            dataAction.setNullText(Message.N_A);
        }
        else
        {
            _beforeCondition.setEditable(true);
            _afterCondition.setEditable(true);
            dataAction.setEditable(false);
            dataAction.setValue(null);
            dataAction.setNullText(Message.N_A);
        }
    }

    /**
     * Rebuilds the data-action options for the chosen business object and keeps the earlier
     * selection only if the new list still offers its ref. For example, a selected ref "approve"
     * survives only when WorkflowDataActions lists "approve" for the new type; otherwise the value
     * becomes null. The conditions then get the new definition, or null, and doEventChanged runs
     * last so editability matches the new type and may clear the selection again.
     */
    private void doBusinessObjectChanged()
    {
        SelectControl dataAction = (SelectControl) getControl(BusinessProcess.DATA_ACTION);
        String selectedDataActionRef = (String) dataAction.getValue();
        String dataActionRefToSelect = null;

        dataAction.removeAllOptions();
        dataAction.setNullText(Message.N_A);

        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObject();
        if (bod != null)
        {
            dataAction.setNullText(Message.SELECT);

            for (DataAction da : WorkflowDataActions.getDataActions(bod))
            {
                if (ObjectUtil.equals(selectedDataActionRef, da.getRef()))
                {
                    dataActionRefToSelect = da.getRef();
                }
                dataAction.addOption(da.getRef(), WorkflowDataActions.getLabel(da));
            }
        }
        dataAction.setValue(dataActionRefToSelect);

        // Both condition controls get the same definition, so their expressions are built against
        // the chosen type.
        _beforeCondition.setBusinessObjectDefinition(bod);
        _afterCondition.setBusinessObjectDefinition(bod);

        doEventChanged();
    }

    /**
     * The expression controls hold Expression objects, but the bound fields take their XML. They
     * are converted before super.applyChanges copies control values onto the object. Values an
     * earlier call (a failed save) converted already stay as they are.
     */
    @Override
    public void applyChanges()
    {
        if (_beforeCondition.getValue() instanceof Expression)
        {
            _beforeCondition.setValue(((Expression) _beforeCondition.getValue()).toXML());
        }
        if (_afterCondition.getValue() instanceof Expression)
        {
            _afterCondition.setValue(((Expression) _afterCondition.getValue()).toXML());
        }
        // The base form copies control values only after both conditions hold XML.
        super.applyChanges();
        BusinessProcess process = (BusinessProcess) getObject();
        // Only workflows and workflow definitions get their source variable set, after the copied
        // values are in place.
        if (process.isWorkflow() || process.isWorkflowDefinition())
        {
            process.initSourceVariable();
        }
    }

    @Override
    public void setObject(Persistent object)
    {
        // The base form must load the object first, because every step below reads it back through
        // getObject.
        super.setObject(object);
        BusinessProcess bp = (BusinessProcess) getObject();
        // A new record takes the current application account only when one is set; saved records
        // keep their own.
        if (!object.isSaved() && Application.getInstance().getApplicationAccountId() != null)
        {
            bp.setApplicationAccount(Application.getInstance().getApplicationAccount());
        }
        if (bp.isWorkflow())
        {
            _designer.setLabel(Message.WORKFLOW);
        }
        else if (bp.isProcess())
        {
            _designer.setLabel(Message.PROCESS);
        }
        
        // Non-definitions keep only refresh buttons among the data actions; all other buttons are
        // hidden.
        if (!bp.isDefinition())
        {
            for (Component c : getDataActions())
            {
                if (!(c instanceof ActionButton && ((ActionButton) c).getAction() instanceof RefreshAction))
                {
                    c.setVisible(false);
                }
            }
        }

        // Workflow kinds show the business object, event and both conditions; process kinds hide
        // them, and any other kind throws.
        if (bp.isWorkflow() || bp.isWorkflowDefinition())
        {
            getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setVisible(true);
            getControl(BusinessProcess.EVENT).setVisible(true);
            _beforeCondition.setVisible(true);
            _afterCondition.setVisible(true);
            setBusinessObjectName(Message.WORKFLOW);

            if (!bp.isSaved())
            {
                setTitle(Message.CREATE_WORKFLOW);
            }
            else
            {
                // A saved workflow's business object cannot change, because its data actions and
                // conditions depend on it.
                getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setEditable(false);
            }
        }
        else if (bp.isProcess() || bp.isProcessDefinition())
        {
            getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setVisible(false);
            getControl(BusinessProcess.EVENT).setVisible(false);
            _beforeCondition.setVisible(false);
            _afterCondition.setVisible(false);
            getControl(BusinessProcess.DATA_ACTION).setVisible(false);

            if (!bp.isSaved())
            {
                setTitle(Message.CREATE_PROCESS);
            }
        }
        else
        {
            throw new RMRuntimeException();
        }

        if (bp.isDefinition())
        {
            _relatedData.setVisible(false);
        }
        else
        {
            _relatedData.setVisible(true);
            _relatedData.removeAllControls();

            // Holds every Persistent already listed, so each object appears once across variables,
            // job contents and linked objects; contains compares with equals.
            List<Persistent> relatedObjects = new ArrayList<Persistent>();


            List<RelatedData> relatedData = new ArrayList<RelatedData>();
            for (Variable variable : bp.getVariables())
            {
                Message label = bp.getLabel(variable.getName());
                Object value = null;
                try
                {
                    value = variable.get();
                }
                catch (RMException e)
                {
                    // A variable that fails to load is still listed, with the exception message as
                    // its value.
                    value = e.getMessage();
                }

                // prevent duplicates
                if (value instanceof Persistent && relatedObjects.contains(value))
                {
                    continue;
                }

                relatedData.add(new RelatedData(label, value));
                if (value instanceof Persistent)
                {
                    relatedObjects.add((Persistent) value);
                }

                // A job variable adds the job first and then each of the job's objects not yet
                // listed.
                if (value instanceof Job)
                {
                    for (RelatedData rd : getWhateverIsRelatedToThisJob((Job) value))
                    {
                        if (rd._value instanceof Persistent && relatedObjects.contains(rd._value))
                        {
                            continue;
                        }
                        relatedData.add(rd);

                        if (rd._value instanceof Persistent)
                        {
                            relatedObjects.add((Persistent) rd._value);
                        }
                    }
                }
            }

            // Linked objects already listed through a variable or job are skipped by the continue
            // inside the try.
            for (BusinessProcessObject bpo : bp.getObjects())
            {
                Message label = null;
                Object value = null;
                try
                {
                    Persistent relatedObject = (Persistent) bpo.getObject();

                    if (relatedObjects.contains(relatedObject))
                    {
                        continue;
                    }

                    label = Message.RELATED_VALUE.args(relatedObject.getDefinition().getName());
                    value = relatedObject;

                    relatedObjects.add(relatedObject);
                    if (relatedObject instanceof Job)
                    {
                        for (RelatedData rd : getWhateverIsRelatedToThisJob((Job) relatedObject))
                        {
                            if (rd._value instanceof Persistent && relatedObjects.contains(rd._value))
                            {
                                continue;
                            }
                            relatedData.add(rd);

                            if (rd._value instanceof Persistent)
                            {
                                relatedObjects.add((Persistent) rd._value);
                            }
                        }
                    }


                }
                //if business process has a stale object
                catch (NoSuchObjectException e)
                {
                    label = Message.RELATED_OBJECT;
                    value = e.getMessage();
                }
                // Reached for each linked object that was not skipped, including stale ones, which
                // carry the exception message.
                relatedData.add(new RelatedData(label, value));
            }

            // Rows are shown in label order, not in the order they were collected.
            Collections.sort(relatedData);
            for (RelatedData rd : relatedData)
            {
                addRelatedData(rd);
            }

            if (_relatedData instanceof CollapsableControlGroup)
            {
                ((CollapsableControlGroup) _relatedData).setRestored();
            }
        }
        // setObject can run again on the same form, so the previous warning is detached before a
        // new one may be added.
        if (_baseInfoLabel != null)
        {
            if (_baseInfoLabel.getParent() != null)
            {
                _baseInfoLabel.getParent().remove(_baseInfoLabel);
            }
            _baseInfoLabel = null;
        }

        // Outside dev mode, base sample definitions show a red warning and lose the delete action,
        // both hidden and disabled.
        if (!Mode.isDev() && bp.isBase())
        {
            if (bp.isWorkflowDefinition())
            {
                _baseInfoLabel = new BaseLabel(Message.THIS_IS_A_SAMPLE_WORKFLOW_DEFINITION_AND_CAN_NOT_BE_EDITED);
                _baseInfoLabel.setFont(BaseFont.DEFAULT_BOLD);
                _baseInfoLabel.setForeground(Color.RED);
                add(_baseInfoLabel);

                getDeleteAction().setVisible(false);
                getDeleteAction().setEnabled(false);
            }
            else if (bp.isProcessDefinition())
            {
                _baseInfoLabel = new BaseLabel(Message.THIS_IS_A_SAMPLE_PROCESS_DEFINITION_AND_CAN_NOT_BE_EDITED);
                _baseInfoLabel.setFont(BaseFont.DEFAULT_BOLD);
                _baseInfoLabel.setForeground(Color.RED);
                add(_baseInfoLabel);

                getDeleteAction().setVisible(false);
                getDeleteAction().setEnabled(false);
            }
        }

        if (bp.isInstance())
        {
            selectTab(_designer);
        }

        // The options and condition types are rebuilt for the loaded business object before the
        // stored conditions are put into the controls.
        if (bp.isWorkflow() || bp.isWorkflowDefinition())
        {
            doBusinessObjectChanged();
        }

        // load the stored conditions into the expression controls
        if ((bp.isWorkflow() || bp.isWorkflowDefinition()) && bp.getBusinessObjectClassName() != null)
        {
            _beforeCondition.setValue(bp.getBeforeExpression());
            _afterCondition.setValue(bp.getAfterExpression());
        }
        
        // Only definitions have versions, so the versions tab is hidden for other kinds.
        if (!bp.isDefinition() && this.getRelatedTab(BusinessProcessVersionsTab.class) != null)
        {
            this.getRelatedTab(BusinessProcessVersionsTab.class).setVisible(false);
        }

        // name and business object are fixed once saved
        if (bp.isSaved())
        {
            // Editability is set in both branches because the same form can show a saved record
            // after a new one.
            this.getControl(BusinessProcess.NAME).setEditable(false);
            this.getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setEnabled(false);
        }
        else
        {
            this.getControl(BusinessProcess.NAME).setEditable(true);
            this.getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setEnabled(true);
        }
    }

    /**
     * Adds one read-only field; persistent values whose definition is drillable get a drill
     * target, and anything else, including error messages, shows as text.
     */
    private void addRelatedData(RelatedData relatedData)
    {
        TextFieldControl ctrl = new TextFieldControl(relatedData._label, false);
        // check if drillable
        Object value = relatedData._value;
        if (value instanceof Persistent && Application.getInstance().isDrillable(((Persistent) value).getDefinition()))
        {
            DrillTarget drillTarget = new DrillTarget();
            ctrl.setViewModeComponent(drillTarget);
        }
        ctrl.setValue(value);
        _relatedData.addControl(ctrl);
    }

    /**
     * Lists one row per job object; an object that no longer exists becomes a RELATED_OBJECT row
     * with the exception message.
     */
    private List<RelatedData> getWhateverIsRelatedToThisJob(Job job)
    {
        List<RelatedData> relatedData = new ArrayList<RelatedData>();
        for (JobObject jobObject : job.getObjects())
        {
            Message label = null;
            Object value = null;
            try
            {
                Persistent relatedObject = (Persistent) jobObject.getObject();
                label = Message.RELATED_VALUE.args(relatedObject.getDefinition().getName());
                value = relatedObject;
            }
            catch (NoSuchObjectException e)
            {
                label = Message.RELATED_OBJECT;
                value = e.getMessage();
            }

            relatedData.add(new RelatedData(label, value));
        }
        return relatedData;
    }

    /**
     * Only unsaved records are checked: the query matches both TYPE and NAME, so a new workflow
     * named "X" fails when another process of the same type is named "X", while one of a different
     * type may share the name.
     */
    @Override
    protected void validateObject()
        throws ValidationException
    {
        super.validateObject();

        BusinessProcess bp = (BusinessProcess) getObject();
        if (!bp.isSaved())
        {
            // name must be unique per process type
            String name = bp.getName();
            if (!BusinessProcess.select().where
                (
                 BusinessProcess.TYPE.isEqualTo(bp.getType()).and
                     (
                      BusinessProcess.NAME.isEqualTo(name)
                     )
                 ).execute().isEmpty())
            {
                throw new ValidationException(Message.BUSINESS_PROCESS_NAME_BP_IS_ALREADY_IN_USE.args(name));
            }
        }
    }

    @Override
    public void saveChanges()
        throws ValidationException, PersistenceException, RMException
    {
        // The process is read before saving, and the workflow check runs only after the base save
        // succeeds.
        BusinessProcess bp = (BusinessProcess) getObject();

        super.saveChanges();
        if (bp.isWorkflowDefinition()) //onsave refreshworkflow-definition
        {
            // The business object is found by the stored class name so its workflow flags reflect
            // the saved definition.
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(bp.getBusinessObjectClassName());
            bod.refreshWorkflowFlags();
        }
    }

    @Override
    public void doDelete()
        throws ValidationException, PersistenceException
    {
        // Flags are refreshed only after the base delete returns; a failed delete throws first and
        // leaves them as they were.
        super.doDelete();
        BusinessProcess bp = (BusinessProcess) getObject();
        if (bp.isWorkflowDefinition()) //ondelete refreshworkflow-definition
        {
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(bp.getBusinessObjectClassName());
            bod.refreshWorkflowFlags();
        }

        if(bp.isDefinition())
        {
            // Deleting any definition recomputes which definitions are latest.
            BusinessProcess.updateLatestDefinitionFlags();
        }
    }

    @Override
    protected TrackingTab createTrackingTab()
    {
        return new BusinessProcessTrackingTab();
    }

    /**
     * Label and value pair for one related-data row; ordering looks at the label only.
     */
    private static final class RelatedData
        implements Comparable<RelatedData>, Serializable
    {
        private Message _label;
        private Object _value;

        private RelatedData(Message label, Object value)
        {
            _label = label;
            _value = value;
        }

        @Override
        public int compareTo(RelatedData that)
        {
            // Equal labels compare as 0, and Collections.sort is stable, so rows with the same
            // label keep their collection order.
            return _label.compareTo(that._label);
        }
    }

    /**
     * Writes the insert tracking record for the new object. Workflows and workflow definitions get
     * the untranslated WORKFLOW_CREATED text as the field. Additional tracking is saved next, and
     * the commit happens only when the form is not dependent.
     */
    @Override
    protected void insertTrackingForInsert()
        throws PersistenceException
    {
        PersistenceService ps = PersistenceService.getInstance();
        FieldTracking tracking = FieldTracking.createTrackingForInsert(_object);

        if(_object instanceof BusinessProcess && (((BusinessProcess)_object).isWorkflow() || ((BusinessProcess)_object).isWorkflowDefinition()))
        {
            tracking.setField(Message.WORKFLOW_CREATED.getUnTranslatedText());
        }

        ps.saveOrUpdate(tracking);
        insertAdditionalTrackingForInsert();

        if (!isDependent())
        {
            ps.commit();
        }
    }
}
