/*
 * Builds the "System Administrator" role on top of AdministratorRole. The constructor grants full
 * create, read, update and delete on implementations, sets row-level security to a query of all
 * implementations, and adds two named base queries for utility implementations. It also grants
 * data actions for incrementing process versions, deleting configuration versions and backing up,
 * comparing and restoring configurations, plus read/update on clusters and nodes and read-only
 * access to cluster events. The overridden hooks make the administration module the default module
 * and add the move-job action to the superclass's object grants.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.job.action.MoveJobAction;
import com.jalvolio.app.admin.system.BackupConfigurationAction;
import com.jalvolio.app.admin.system.CompareConfigurationsAction;
import com.jalvolio.app.admin.system.RestoreConfigurationAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.Implementation;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.bpm.IncrementProcessVersionAction;

import java.util.ArrayList;
import java.util.List;

public class SystemAdministratorRole extends AdministratorRole
{
    public static final String NAME = "System Administrator";
    
    public SystemAdministratorRole()
    {
        super(NAME);

        grantCRUD(Implementation.DEFINITION);

        // Ordering by interface first groups implementations of the same interface together, with
        // description breaking ties inside each group.
        List<OrderBy> orderBy = new ArrayList<>();
        orderBy.add(new OrderBy(Implementation.INTERFACE_IMPLEMENTED));
        orderBy.add(new OrderBy(Implementation.DESCRIPTION));
        ObjectQuery<Implementation> allImplementations = Implementation.select().orderBy(orderBy);
        allImplementations.setName(Message.ALL_IMPLEMENTATIONS);
        setRowLevelSecurity(allImplementations);

        // This is a case-insensitive substring match, so any interface name containing "utility"
        // qualifies, including "reportUtility"; the report-utilities query below is therefore a
        // subset of this one.
        ObjectQuery<Implementation> utilities = Implementation.select().where(Implementation.INTERFACE_IMPLEMENTED.containsIgnoreCase("utility")).orderBy(Implementation.DESCRIPTION);
        utilities.setName(Message.UTILITIES);
        addBaseQuery(utilities);

        // This is an exact, case-sensitive match, so only implementations whose interface is
        // exactly "reportUtility" appear.
        ObjectQuery<Implementation> reportUtilities = Implementation.select().where(Implementation.INTERFACE_IMPLEMENTED.isEqualTo("reportUtility")).orderBy(Implementation.DESCRIPTION);
        reportUtilities.setName(MessageAdministration.REPORT_UTILITIES);
        addBaseQuery(reportUtilities);
        
        grantDataAction(new IncrementProcessVersionAction());         
        grantDataAction(new DeleteAction(AdfConfigurationVersion.DEFINITION));
        
        grantDataAction(new BackupConfigurationAction());
        grantDataAction(new CompareConfigurationsAction());
        grantDataAction(new RestoreConfigurationAction());
        
        grantReadUpdate(Cluster.DEFINITION);
        
        grantRead(ClusterEvent.DEFINITION);
        
        grantReadUpdate(Node.DEFINITION);
    }

    @Override
    protected void grantModules()
    {
        AdministrationModule admin = new AdministrationModule();
        grantModule(admin);
        setDefaultModule(admin);
    }

    @Override
    protected void grantObjects()
    {
        // The superclass grants run first, so the move-job action is added to them rather than
        // replacing them.
        super.grantObjects();
        grantDataAction(new MoveJobAction());
    }
    
}
