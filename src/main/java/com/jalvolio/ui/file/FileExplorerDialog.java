package com.jalvolio.ui.file;

import com.jalvolio.file.FileException;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.File;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;

/**
 * A file browser on a directory of the Jalvolio home: the tree of its directories on the left,
 * the files of the selected one on the right, in a file control (Download, and in EDIT mode
 * uploading and Remove).
 */
public class FileExplorerDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private final FileSelectionMode _mode;
	private final boolean _editable;
	private final boolean _uploadAction;
	private final Column _files = new Column();

	/**
	 * @param root the directory browsed, in the Jalvolio home
	 * @param mode whether one or several files may be selected
	 * @param showFilesInTree whether the tree shows files beside directories
	 * @param showTree whether the tree shows
	 * @param editable whether files may be uploaded and removed
	 * @param closable whether the title bar has a close box
	 * @param uploadAction whether the file table offers the Upload... dialog
	 * @param modal whether the rest of the application waits while it shows
	 * @param resizable whether the user may resize it
	 * @throws FileException when root is not in the Jalvolio home
	 */
	public FileExplorerDialog(Message title, File root, FileSelectionMode mode, boolean showFilesInTree, boolean showTree,
			boolean editable, boolean closable, boolean uploadAction, boolean modal, boolean resizable) throws FileException
	{
		super(title, 800, 500, modal, Buttons.CLOSE);
		_mode = mode;
		_editable = editable;
		_uploadAction = uploadAction;
		setClosable(closable);
		setResizable(resizable);
		show(root);
		if (!showTree)
		{
			setContent(_files);
			return;
		}
		final BaseTree tree = new BaseTree();
		final FileSubModuleTreeNode rootNode = new FileSubModuleTreeNode(tree, null, null, root, showFilesInTree);
		tree.setRoot(new AbstractTreeNode(tree, null)
		{
			private static final long serialVersionUID = 1L;

			public Message getText()
			{
				return rootNode.getText();
			}

			protected List<FileSubModuleTreeNode> createChildren()
			{
				return Collections.singletonList(rootNode);
			}
		});
		rootNode.setExpanded(true);
		tree.addActionListener(e -> {
			File f = ((FileSubModuleTreeNode)tree.getSelectedNode()).getFile();
			try
			{
				show(f.isDirectory() ? f : f.getParentFile());
			}
			catch (FileException ex)
			{
				new ErrorDialog(ex).setVisible(true);
			}
		});
		SplitPane split = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL_LEFT_RIGHT, new Extent(200));
		split.setResizable(true);
		split.add(tree);
		split.add(_files);
		setContent(split);
	}

	/**
	 * Shows the files of the directory.
	 */
	private void show(File dir) throws FileException
	{
		String path = new HomeSiteConnection().getPath(dir);
		FileControl control = FileControlFactory.getInstance().createFileControl(new Message(dir.getName()), false, path, path,
				_editable ? FormMode.EDIT : FormMode.VIEW);
		control.getTable().setMultiSelectMode(_mode != FileSelectionMode.ONE_FILE);
		if (_uploadAction)
			control.getTable().addDataAction(new UploadFileAction(dir, control.getTable()));
		_files.removeAll();
		_files.add(control);
	}
}
