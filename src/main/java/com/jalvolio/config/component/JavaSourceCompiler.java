package com.jalvolio.config.component;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles the Java source of one public class (such as the one
 * CustomDataAction.createDefaultImplementation writes) in memory, against the classes of the
 * application, and loads it in a class loader of its own. The class of a source is kept, so the
 * same text is compiled once.
 */
public class JavaSourceCompiler
{
	private static final Pattern s_package = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	private static final Pattern s_class = Pattern.compile("^\\s*public\\s+(?:final\\s+|abstract\\s+)*class\\s+(\\w+)", Pattern.MULTILINE);
	private static final Map<String, Class<?>> s_classes = new ConcurrentHashMap<String, Class<?>>();

	/**
	 * @return whether the text is the source of a public class
	 */
	public static boolean isSource(String text)
	{
		return s_class.matcher(text).find();
	}

	/**
	 * @return the class the source declares, compiled and loaded
	 * @throws IllegalArgumentException with the compiler's messages when it does not compile
	 */
	public static Class<?> compile(String source) throws ClassNotFoundException
	{
		Class<?> c = s_classes.get(source);
		if ( c != null )
			return c;
		Matcher name = s_class.matcher(source);
		name.find();
		Matcher pkg = s_package.matcher(source);
		String className = (pkg.find() && pkg.start() < name.start() ? pkg.group(1) + "." : "") + name.group(1);
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if ( compiler == null )
			throw new IllegalStateException("No Java compiler is available to this server.");
		ClassLoader parent = JavaSourceCompiler.class.getClassLoader();
		Map<String, ByteArrayOutputStream> classes = new ConcurrentHashMap<String, ByteArrayOutputStream>();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager standard = compiler.getStandardFileManager(diagnostics, null, null);
		JavaFileManager files = new ForwardingJavaFileManager<StandardJavaFileManager>(standard)
		{
			@Override
			public JavaFileObject getJavaFileForOutput(Location location, String name, JavaFileObject.Kind kind, FileObject sibling)
			{
				return new SimpleJavaFileObject(URI.create("mem:///" + name.replace('.', '/') + kind.extension), kind)
				{
					@Override
					public OutputStream openOutputStream()
					{
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						classes.put(name, bytes);
						return bytes;
					}
				};
			}
		};
		JavaFileObject unit = new SimpleJavaFileObject(URI.create("string:///" + className.replace('.', '/') + ".java"), JavaFileObject.Kind.SOURCE)
		{
			@Override
			public CharSequence getCharContent(boolean ignoreEncodingErrors)
			{
				return source;
			}
		};
		boolean compiled = compiler.getTask(null, files, diagnostics, Arrays.asList("-classpath", getClassPath(parent), "-proc:none"), null,
			Arrays.asList(unit)).call();
		if ( !compiled )
		{
			StringBuilder errors = new StringBuilder();
			for ( Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics() )
			{
				if ( d.getKind() == Diagnostic.Kind.ERROR )
					errors.append(errors.length() == 0 ? "" : "\n").append("line ").append(d.getLineNumber()).append(": ").append(d.getMessage(null));
			}
			throw new IllegalArgumentException(errors.toString());
		}
		c = new ClassLoader(parent)
		{
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException
			{
				ByteArrayOutputStream bytes = classes.get(name);
				if ( bytes == null )
					throw new ClassNotFoundException(name);
				return defineClass(name, bytes.toByteArray(), 0, bytes.size());
			}
		}.loadClass(className);
		s_classes.put(source, c);
		return c;
	}

	/**
	 * @return the class path of the application: that of the JVM and the folders and jars of the
	 * 		URL class loaders (a web application's) from the loader up
	 */
	private static String getClassPath(ClassLoader loader)
	{
		Set<String> path = new LinkedHashSet<String>();
		for ( ClassLoader l = loader; l != null; l = l.getParent() )
		{
			if ( l instanceof URLClassLoader )
			{
				for ( URL url : ((URLClassLoader)l).getURLs() )
				{
					try
					{
						if ( "file".equals(url.getProtocol()) )
							path.add(new File(url.toURI()).getPath());
					}
					catch (URISyntaxException e)
					{
						path.add(url.getPath());
					}
				}
			}
		}
		path.addAll(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
		return String.join(File.pathSeparator, path);
	}
}
