package be.velledex.mcpdcore.utils;

import be.velledex.mcpdcore.utils.bukkit.ServerVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection on the server's own classes, which are named by the server's version.
 */
public class ReflectionUtil {

	/**
	 * Get a net.minecraft.server class of this server's version
	 * 
	 * @param name
	 *            Class name
	 * @return The class, or null when the server has none
	 */
	public static Class<?> getNmsClass(String name) {
		return getClass("net.minecraft.server." + ServerVersion.getVersion() + "." + name);
	}

	/**
	 * Get an org.bukkit.craftbukkit class of this server's version
	 * 
	 * @param name
	 *            Class name, relative to the version package
	 * @return The class, or null when the server has none
	 */
	public static Class<?> getCraftClass(String name) {
		return getClass("org.bukkit.craftbukkit." + ServerVersion.getVersion() + "." + name);
	}

	private static Class<?> getClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

	/**
	 * Get a public method
	 * 
	 * @param clazz
	 *            Class
	 * @param name
	 *            Method name
	 * @param args
	 *            Parameter types; none takes the first method of that name
	 * @return The method, or null
	 */
	public static Method getMethod(Class<?> clazz, String name, Class<?>... args) {
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name)
					&& (args.length == 0 || Arrays.equals(method.getParameterTypes(), args))) {
				return method;
			}
		}
		return null;
	}

	/**
	 * Get a field of a class or its super classes, made accessible
	 * 
	 * @param clazz
	 *            Class
	 * @param name
	 *            Field name
	 * @return The field, or null
	 */
	public static Field getField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ex) {
				// Try the super class
			}
		}
		return null;
	}

	/**
	 * Get the server's own object behind a Bukkit object
	 * 
	 * @param object
	 *            Bukkit object
	 * @return Its handle, or null
	 */
	public static Object getHandle(Object object) {
		try {
			return getMethod(object.getClass(), "getHandle").invoke(object);
		} catch (Exception ex) {
			return null;
		}
	}
}
