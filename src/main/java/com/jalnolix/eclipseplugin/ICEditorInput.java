package com.jalnolix.eclipseplugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * The input of an editor of the plug-in: a workspace file (by its workspace path) or a local file
 * (by its file name). It is equal to any file editor input of the same workspace file, and is
 * saved for its factory (getFactoryId) to re-create.
 */
public abstract class ICEditorInput implements IFileEditorInput, LocalFileEditorInput, IPersistableElement
{
	static final String TAG_WORKSPACE_PATH = "workspacePath";
	static final String TAG_LOCAL_FILE = "localFile";

	/**
	 * The workspace file, null for a local file outside the workspace.
	 */
	private final IFile m_file;
	private final IPath m_localPath;
	private boolean m_bNewFile = false;

	public ICEditorInput(IPath i_fileResourcePath)
	{
		m_file = ResourcesPlugin.getWorkspace().getRoot().getFile(i_fileResourcePath);
		m_localPath = m_file.getLocation();
	}

	public ICEditorInput(String i_strLocalFileName)
	{
		m_localPath = new Path(new File(i_strLocalFileName).getAbsolutePath());
		m_file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(m_localPath);
	}

	public String getLocalFileName()
	{
		return m_localPath.toOSString();
	}

	/**
	 * The file was just created from a template; the control opens it as a new document.
	 */
	public void setAsNewFile()
	{
		m_bNewFile = true;
	}

	boolean isNewFile()
	{
		return m_bNewFile;
	}

	@Override
	public IFile getFile()
	{
		return m_file;
	}

	@Override
	public IPath getPath()
	{
		return m_localPath;
	}

	@Override
	public boolean exists()
	{
		return m_localPath.toFile().exists();
	}

	@Override
	public String getName()
	{
		return m_localPath.lastSegment();
	}

	@Override
	public String getToolTipText()
	{
		return m_file != null ? m_file.getFullPath().makeRelative().toString() : getLocalFileName();
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(getName());
	}

	@Override
	public IPersistableElement getPersistable()
	{
		return this;
	}

	@Override
	public void saveState(IMemento i_memento)
	{
		if (m_file != null)
			i_memento.putString(TAG_WORKSPACE_PATH, m_file.getFullPath().toString());
		else
			i_memento.putString(TAG_LOCAL_FILE, getLocalFileName());
	}

	@Override
	public <T> T getAdapter(Class<T> i_adapter)
	{
		return i_adapter.isInstance(m_file) ? i_adapter.cast(m_file) : null;
	}

	@Override
	public org.eclipse.core.resources.IStorage getStorage()
	{
		return m_file;
	}

	/**
	 * Equal to another input of the same file; also to Eclipse's file editor input of the same
	 * workspace file and to a URI editor input of the same local file.
	 */
	@Override
	public boolean equals(Object i_other)
	{
		if (i_other instanceof ICEditorInput)
			return m_localPath.equals(((ICEditorInput) i_other).m_localPath);
		if (i_other instanceof IURIEditorInput && "file".equals(((IURIEditorInput) i_other).getURI().getScheme()))
			return m_localPath.equals(new Path(new File(((IURIEditorInput) i_other).getURI()).getAbsolutePath()));
		return m_file != null && i_other instanceof IFileEditorInput && m_file.equals(((IFileEditorInput) i_other).getFile());
	}

	@Override
	public int hashCode()
	{
		return m_file != null ? m_file.hashCode() : m_localPath.hashCode();
	}
}
