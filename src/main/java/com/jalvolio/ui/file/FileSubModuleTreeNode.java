package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A directory (or file) in the tree of a file sub-module or file browser. Its children are its
 * sub-directories, and its files when the tree shows files. Whoever listens to the tree shows the
 * files of the selected node's directory.
 */
public class FileSubModuleTreeNode extends AbstractTreeNode
{
	private static final long serialVersionUID = 1L;

	private final SubModule _subModule;
	private final File _file;
	private final boolean _showFilesInTree;

	/**
	 * @param subModule the sub-module the tree belongs to, or null
	 */
	public FileSubModuleTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, File f, boolean showFilesInTree)
	{
		super(tree, parent);
		_subModule = subModule;
		_file = f;
		_showFilesInTree = showFilesInTree;
	}

	@Override
	public Message getText()
	{
		return new Message(_file.getName());
	}

	@Override
	protected List<FileSubModuleTreeNode> createChildren()
	{
		List<FileSubModuleTreeNode> children = new ArrayList<FileSubModuleTreeNode>();
		File[] files = _file.listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
			{
				if (_showFilesInTree || f.isDirectory())
					children.add(new FileSubModuleTreeNode(getTree(), this, _subModule, f, _showFilesInTree));
			}
		}
		return children;
	}

	public File getFile()
	{
		return _file;
	}

	public SubModule getSubModule()
	{
		return _subModule;
	}
}
