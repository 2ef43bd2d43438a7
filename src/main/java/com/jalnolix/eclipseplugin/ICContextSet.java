package com.jalnolix.eclipseplugin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A named set of contexts (view modes, or modes the control switches on and off), each with the
 * id that the control reports for it. Names keep the order in which they were added.
 */
public class ICContextSet
{
	public class ICContext
	{
		private final String m_strName;
		private final int m_nID;

		ICContext(String i_strName, int i_nID)
		{
			m_strName = i_strName;
			m_nID = i_nID;
		}

		public int GetID()
		{
			return m_nID;
		}

		public String GetName()
		{
			return m_strName;
		}
	}

	/**
	 * The contexts of this set in which a menu or toolbar is shown.
	 */
	public class ICContextSubSet
	{
		private final Set<String> m_names = new LinkedHashSet<>();

		/**
		 * true: all contexts of the set, false: none.
		 */
		public ICContextSubSet(boolean i_bAll)
		{
			if (i_bAll)
				m_names.addAll(m_contexts.keySet());
		}

		public ICContextSubSet(ICContext i_context)
		{
			this(new ICContext[] { i_context });
		}

		public ICContextSubSet(ICContext[] i_contexts)
		{
			for (ICContext context : i_contexts)
				m_names.add(context.GetName());
		}

		public void add(String i_strName)
		{
			m_names.add(i_strName);
		}

		public void remove(String i_strName)
		{
			m_names.remove(i_strName);
		}

		public boolean contains(ICContext i_context)
		{
			return i_context != null && m_names.contains(i_context.GetName());
		}
	}

	private final LinkedHashMap<String, ICContext> m_contexts = new LinkedHashMap<>();

	/**
	 * The name only labels the set for its creator.
	 */
	public ICContextSet(String i_strName)
	{
	}

	public void AddContext(String i_strName, int i_nID)
	{
		m_contexts.put(i_strName, new ICContext(i_strName, i_nID));
	}

	public ICContext GetContext(String i_strName)
	{
		return m_contexts.get(i_strName);
	}

	/**
	 * The context that the control reports by this id, null for an unknown id.
	 */
	public ICContext GetContextByID(int i_nID)
	{
		for (ICContext context : m_contexts.values())
			if (context.GetID() == i_nID)
				return context;
		return null;
	}

	public String[] GetContextNames()
	{
		return m_contexts.keySet().toArray(new String[0]);
	}
}
