/* Stand-in for the core library's Config (the maker's own, not served): a YAML file read and written with snakeyaml, values at dotted paths. */
package me.mrCookieSlime.CSCoreLibPlugin.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Config {

	private final File file;
	private Map<String, Object> values;

	public Config(File file) {
		this.file = file;
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				values = new Yaml().load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (values == null) values = new LinkedHashMap<>();
	}

	private Object getValue(String path) {
		Object value = values;
		for (String key: path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	/** A null value removes the path. */
	@SuppressWarnings("unchecked")
	public void setValue(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = values;
		for (int i = 0; i < keys.length - 1; i++) map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		if (value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}

	public void setDefaultValue(String path, Object value) {
		if (getValue(path) == null) setValue(path, value);
	}

	public String getString(String path) {
		Object value = getValue(path);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * getInt and getDouble throw here on a missing or non-number value; the core library's Config
	 * goes through Bukkit's configuration, which gives 0 instead.
	 */
	public int getInt(String path) {
		return ((Number) getValue(path)).intValue();
	}

	public double getDouble(String path) {
		return ((Number) getValue(path)).doubleValue();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (getValue(path) instanceof List) {
			for (Object value: (List<?>) getValue(path)) list.add(String.valueOf(value));
		}
		return list;
	}

	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
