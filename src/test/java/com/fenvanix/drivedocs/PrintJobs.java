package com.fenvanix.drivedocs;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow: the system print service as a list of the jobs handed to it (name and adapter), as a
 * device's print dialog would receive them. Robolectric 4.18.1 has no PrintManager shadow.
 */
@Implements(PrintManager.class)
public class PrintJobs
{
	static final List<String> names = new ArrayList<>();
	static final List<PrintDocumentAdapter> adapters = new ArrayList<>();

	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes)
	{
		names.add(printJobName);
		adapters.add(documentAdapter);
		return null;
	}
}
