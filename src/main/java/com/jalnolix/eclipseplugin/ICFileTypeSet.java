package com.jalnolix.eclipseplugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The file types of a plug-in, in the order they were added.
 */
public class ICFileTypeSet
{
	private final String m_strName;
	private final ICPlugin m_plugin;
	private final List<ICFileType> m_fileTypes = new ArrayList<>();

	public ICFileTypeSet(String i_strName, ICPlugin i_plugin)
	{
		m_strName = i_strName;
		m_plugin = i_plugin;
	}

	public void AddFileType(ICFileType i_fileType)
	{
		m_fileTypes.add(i_fileType);
	}

	public int GetFileTypeCount()
	{
		return m_fileTypes.size();
	}

	public ICFileType GetFileType(int i_nIndex)
	{
		return m_fileTypes.get(i_nIndex);
	}

	public ICFileTypeSet copy()
	{
		ICFileTypeSet copy = new ICFileTypeSet(m_strName, m_plugin);
		copy.m_fileTypes.addAll(m_fileTypes);
		return copy;
	}

	/**
	 * The first type whose extension the file name has (case ignored), null when none has.
	 */
	public ICFileType matches(String i_strFileName)
	{
		String name = i_strFileName.toLowerCase();
		for (ICFileType fileType : m_fileTypes)
			if (name.endsWith("." + fileType.getFileExtension().toLowerCase()))
				return fileType;
		return null;
	}

	/**
	 * One filter a distinct extension, named by the first type that has it.
	 */
	public String[] getFileFilterNames()
	{
		List<String> names = new ArrayList<>();
		getFilters().forEach((extension, label) -> names.add(label + " (*." + extension + ")"));
		return names.toArray(new String[0]);
	}

	public String[] getFileFilters()
	{
		return getFilters().keySet().stream().map(extension -> "*." + extension).toArray(String[]::new);
	}

	private LinkedHashMap<String, String> getFilters()
	{
		LinkedHashMap<String, String> filters = new LinkedHashMap<>();
		for (ICFileType fileType : m_fileTypes)
			filters.putIfAbsent(fileType.getFileExtension(), fileType.getLable());
		return filters;
	}
}
