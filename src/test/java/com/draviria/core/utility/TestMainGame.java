package com.draviria.core.utility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.draviria.core.stages.CoreFluidStage;

/**
 * The running game as the engine tests see it: an 800x480 UI viewport, the given game stage and a
 * server clock the test sets; every other question gets false, 0 or null.
 */
public class TestMainGame implements InvocationHandler
{
	public CoreFluidStage stage;
	public long serverTime;

	public static TestMainGame install()
	{
		TestMainGame game = new TestMainGame();
		Utility.setMainGame((IMainGame) Proxy.newProxyInstance(IMainGame.class.getClassLoader(),
				new Class<?>[] { IMainGame.class }, game), null);
		return game;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.equals("getUIViewPortWidth"))
		{
			return 800f;
		}
		if (name.equals("getUIViewPortHeight"))
		{
			return 480f;
		}
		if (name.equals("getFluidStage"))
		{
			return stage;
		}
		if (name.equals("getCurrentEpochTimeOnServer"))
		{
			return serverTime;
		}
		if (type == boolean.class)
		{
			return false;
		}
		if (type == float.class)
		{
			return 0f;
		}
		if (type == int.class)
		{
			return 0;
		}
		return null;
	}
}
