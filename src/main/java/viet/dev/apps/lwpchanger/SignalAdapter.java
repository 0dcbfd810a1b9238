/*
 * Adds nothing to BaseWrapper beyond passing the AppContextHolder2 to its constructor.
 */
package viet.dev.apps.lwpchanger;

public class SignalAdapter extends BaseWrapper {

	public SignalAdapter(AppContextHolder2 context)
	{
		super(context);
	}

}
