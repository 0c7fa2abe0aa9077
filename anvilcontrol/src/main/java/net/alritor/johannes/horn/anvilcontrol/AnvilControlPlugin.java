package net.alritor.johannes.horn.anvilcontrol;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.plugin.java.JavaPlugin;

/*
Main class of the plugin with the onEnable() and onDisable() methods,
which execute their code on starting/stopping the server.
 */
public final class AnvilControlPlugin extends JavaPlugin {
	/**
	 * Message fragments keyed by "rename", "use", "place", "break", "repair", "maxlevel1" to "maxlevel3",
	 * "maxlevelcraft1", "maxlevelcraft2", "deaktivated1" and "deaktivated2". They are static so the
	 * listeners can read them without holding a reference to the plugin.
	 */
	public static Map<String, String> lang;
	/**
	 * Maps Enchantment.getName() keys to display names in the selected language.
	 */
	public static Map<String, String> NameMap;
	/**
	 * Only ever set to "de", "kr" or "en". The inventory listener uses it to pick the word order
	 * of the max level message.
	 */
	public static String sellang;
	/**
	 * True when the max level message puts the roman level before the enchantment name (English).
	 */
	public static boolean levelBeforeName;
	/**
	 * Roman numerals for levels 1 to 10. The index is the level minus one.
	 */
	public static String[] lvl = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
	public static Map<Enchantment, Integer> MaxLevelEnchantments; // this attribute contains the configured maxLevels of all enchantments.
	/**
	 * Holds only the enchantments whose forbidden flag is true. It is an empty array when none are
	 * flagged.
	 */
	public static Enchantment[] ForbiddenEnchantments;
	
	
	/*
	Sends a message to a single player (only to the player, not to the server).
	 */
	public static void sendErrorMessage(String Message, HumanEntity humanEntity) {
		((CommandSender) humanEntity).sendMessage(ChatColor.DARK_GREEN + "[AnvilControl] " + ChatColor.GOLD + Message);
	}
	
	
	/*method inherited from JavaPlugin, which gets executed when the plugin gets loaded
	 */
	@Override
	public void onEnable() {
		Logger log = Logger.getLogger("Minecraft");
		
		// Because registration sits inside the try, a failure while loading the config also skips
		// registering both listeners: the exception is printed and the plugin disables itself.
		try {
			// On first start the bundled default file is written first. Either way lang, NameMap,
			// sellang and both enchantment fields are then filled from config.yml.
			if (!new File(getDataFolder(), "config.yml").exists()) {
				// false means an existing file is never overwritten.
				saveResource("config.yml", false);
				log.info("[AnvilControl] Generating a new config for you.");
			} else {
				log.info("[AnvilControl] Config found. Using it.");
			}
			// load all informations out of the config:
			FileConfiguration config = this.getConfig();
			setPluginLanguage(config);
			ForbiddenEnchantments = getForbiddenEnchantments(config);
			MaxLevelEnchantments = getMaxLevelEnchantments(config);
			// Writes the loaded configuration back to config.yml.
			saveConfig();
			// Reached only when nothing above threw.
			getServer().getPluginManager().registerEvents(new AnvilInventoryListener(), this);
			getServer().getPluginManager().registerEvents(new BlockListener(), this);
			
		} catch (Exception e1) {
			e1.printStackTrace();
			getServer().getPluginManager().disablePlugin(this);
		}
	}
	
	/*method inherited from JavaPlugin, which gets executed when the plugin gets unloaded
	only needed if there is code, which has to be executed on server stopping
	 */
	@Override
	public void onDisable() {
	
	}
	
	// set the language for the enchantment names and the error messages
	private void setPluginLanguage(FileConfiguration config) {
		// Fresh maps on every call, so entries from an earlier language never remain.
		lang = new HashMap<>();
		NameMap = new HashMap<>();
		
		// The comparison is case sensitive. Any value other than "de" or "kr" selects English.
		if (config.getString("config.lang.language").equals("de")) {
			sellang = "de";
			levelBeforeName = false;
			NameMap.put("DURABILITY", "Haltbarkeit");
			NameMap.put("PROTECTION_ENVIRONMENTAL", "Schutz");
			NameMap.put("LOOT_BONUS_BLOCKS", "Glück");
			NameMap.put("PROTECTION_FIRE", "Feuerschutz");
			NameMap.put("DIG_SPEED", "Effizienz");
			NameMap.put("PROTECTION_FALL", "Federfall");
			NameMap.put("SILK_TOUCH", "Behutsamkeit");
			NameMap.put("PROTECTION_EXPLOSIONS", "Explosionsschutz");
			NameMap.put("PROTECTION_PROJECTILE", "Schusssicher");
			NameMap.put("OXYGEN", "Atmung");
			NameMap.put("WATER_WORKER", "Wasseraffinität");
			NameMap.put("THORNS", "Dornen");
			NameMap.put("ARROW_INFINITE", "Unendlichkeit");
			NameMap.put("DAMAGE_UNDEAD", "Bann");
			NameMap.put("ARROW_FIRE", "Feuer");
			NameMap.put("DAMAGE_ALL", "Schärfe");
			NameMap.put("ARROW_KNOCKBACK", "Schlag");
			NameMap.put("KNOCKBACK", "Rückstoß");
			NameMap.put("ARROW_DAMAGE", "Stärke");
			NameMap.put("DAMAGE_ARTHROPODS", "Nemesis der Gliedfüßer");
			NameMap.put("LOOT_BONUS_MOBS", "Plünderung");
			NameMap.put("FIRE_ASPECT", "Verbrennung");
			
			lang.put("rename", "Du darfst Items nicht Umbenennen.");
			// The three maxlevel parts are joined around the enchantment name and the roman level.
			// German and Korean put the name before the level.
			lang.put("maxlevel1", "Die Verzauberung " + ChatColor.RED);
			lang.put("maxlevel2", ChatColor.GOLD + " wurde für den Amboss auf die Maximalstufe " + ChatColor.RED);
			lang.put("maxlevel3", ChatColor.GOLD + " gesetzt.");
			lang.put("deaktivated1", "Die Verzauberung " + ChatColor.RED);
			lang.put("deaktivated2", ChatColor.GOLD + " wurde für den Amboss deaktiviert.");
			lang.put("use", "Du darfst keine Ambosse benutzen.");
			lang.put("place", "Dir ist es nicht erlaubt einen Amboss zu platzieren.");
			lang.put("break", "Dir ist es nicht erlaubt einen Amboss abzubauen.");
			lang.put("repair", "Du darfst keine Items reparieren.");
			lang.put("maxlevelcraft1", "Die Verzauberung " + ChatColor.RED);
			lang.put("maxlevelcraft2", ChatColor.GOLD + " ist schon auf der Maximalstufe und kann nicht weiter kombiniert werden.");
		} else if (config.getString("config.lang.language").equals("kr")) {
			sellang = "kr";
			levelBeforeName = false;
			NameMap.put("DURABILITY", "내구성");
			NameMap.put("PROTECTION_ENVIRONMENTAL", "보호");
			NameMap.put("LOOT_BONUS_BLOCKS", "행운");
			NameMap.put("PROTECTION_FIRE", "화염으로부터 보호");
			NameMap.put("DIG_SPEED", "효율");
			NameMap.put("PROTECTION_FALL", "가벼운 착지");
			NameMap.put("SILK_TOUCH", "섬세한 손길");
			NameMap.put("PROTECTION_EXPLOSIONS", "폭발로부터 보호");
			NameMap.put("PROTECTION_PROJECTILE", "원거리 공격으로부터 보호");
			NameMap.put("OXYGEN", "호흡");
			NameMap.put("WATER_WORKER", "친수성");
			NameMap.put("THORNS", "가시");
			NameMap.put("ARROW_INFINITE", "무한");
			NameMap.put("DAMAGE_UNDEAD", "강타");
			NameMap.put("ARROW_FIRE", "화염");
			NameMap.put("DAMAGE_ALL", "날카로움");
			NameMap.put("ARROW_KNOCKBACK", "밀어내기");
			NameMap.put("KNOCKBACK", "밀치기");
			NameMap.put("ARROW_DAMAGE", "힘");
			NameMap.put("DAMAGE_ARTHROPODS", "살충");
			NameMap.put("LOOT_BONUS_MOBS", "약탈");
			NameMap.put("FIRE_ASPECT", "화염");
			
			lang.put("rename", "당신은 이름재설정 권한이 없습니다.");
			// The Korean message starts directly with the enchantment name, so this part carries
			// only the colour.
			lang.put("maxlevel1", ChatColor.RED + "");
			lang.put("maxlevel2", ChatColor.GOLD + " 은(는) " + ChatColor.RED);
			lang.put("maxlevel3", ChatColor.GOLD + " 레벨보다  낮아야합니다.");
			lang.put("deaktivated1", "해당 인챈트 " + ChatColor.RED);
			lang.put("deaktivated2", ChatColor.GOLD + " 은(는) 허용되지 않습니다.");
			lang.put("use", "당신은 모루를 사용할 권한이 없습니다.");
			lang.put("place", "당신은 모루를 놓을 권한이 없습니다.");
			lang.put("break", "당신은 모루를 파괴할 권한이 없습니다.");
			lang.put("repair", "당신은 아이템을 수리할 권한이 없습니다.");
			lang.put("maxlevelcraft1", "해당 인챈트 " + ChatColor.RED);
			lang.put("maxlevelcraft2", ChatColor.GOLD + " 은(는) 이미 최대 레벨이라 합칠 수 없습니다.");
		} else {
			sellang = "en";
			levelBeforeName = true;
			NameMap.put("DURABILITY", "Unbreaking");
			NameMap.put("PROTECTION_ENVIRONMENTAL", "Protection");
			NameMap.put("LOOT_BONUS_BLOCKS", "Fortune");
			NameMap.put("PROTECTION_FIRE", "Fire Protection");
			NameMap.put("DIG_SPEED", "Efficiency");
			NameMap.put("PROTECTION_FALL", "Feather Falling");
			NameMap.put("SILK_TOUCH", "Silk Touch");
			NameMap.put("PROTECTION_EXPLOSIONS", "Blast Protection");
			NameMap.put("PROTECTION_PROJECTILE", "Projectile Protection");
			NameMap.put("OXYGEN", "Respiration");
			NameMap.put("WATER_WORKER", "Aqua Affinity");
			NameMap.put("THORNS", "Thorns");
			NameMap.put("ARROW_INFINITE", "Infinity");
			NameMap.put("DAMAGE_UNDEAD", "Smite");
			NameMap.put("ARROW_FIRE", "Flame");
			NameMap.put("DAMAGE_ALL", "Sharpness");
			NameMap.put("ARROW_KNOCKBACK", "Punch");
			NameMap.put("KNOCKBACK", "Knockback");
			NameMap.put("ARROW_DAMAGE", "Power");
			NameMap.put("DAMAGE_ARTHROPODS", "Bane of Arthropods");
			NameMap.put("LOOT_BONUS_MOBS", "Looting");
			NameMap.put("FIRE_ASPECT", "Fire Aspect");
			
			lang.put("rename", "You haven't the permission to rename items.");
			// The English message puts the level first and the enchantment name second.
			lang.put("maxlevel1", "Level abrove " + ChatColor.RED);
			lang.put("maxlevel2", ChatColor.GOLD + " of the enchant " + ChatColor.RED);
			lang.put("maxlevel3", ChatColor.GOLD + " are deaktivated.");
			lang.put("deaktivated1", "The enchantment " + ChatColor.RED);
			lang.put("deaktivated2", ChatColor.GOLD + " is deaktivated.");
			lang.put("use", "You haven't to permission to access an anvil.");
			lang.put("place", "You haven't the permission to place an anvil.");
			lang.put("break", "You haven't the permission to break an anvil.");
			lang.put("repair", "You haven't the permission to repair items.");
			lang.put("maxlevelcraft1", "The enchantment " + ChatColor.RED);
			lang.put("maxlevelcraft2", ChatColor.GOLD + " is already at its max level and can't be combined.");
		}
	}
	
	// this function returns a map, with all maxLevels of all Enchantments
	private Map<Enchantment, Integer> getMaxLevelEnchantments(FileConfiguration config) {
		Map<Enchantment, Integer> MaxLevelMap = new HashMap<>();
		Enchantment[] all = Enchantment.values();
		// getInt returns 0 for a missing path, so an enchantment without a configured value gets
		// max level 0. Any level above 0 then counts as over the maximum.
		for (int i = 0; i < all.length; i++) {
			// get the maxLevel of the specified Enchantment out of the config
			int MaxLevel = config.getInt("enchantment.maxLevel." + all[i].getName());
			
			// put the enchantment with its maxlevel in the map
			MaxLevelMap.put(all[i], MaxLevel);
		}
		
		// return the map
		return MaxLevelMap;
	}
	
	// this function returns all forbidden Enchantments(in an enchantments array)
	private Enchantment[] getForbiddenEnchantments(FileConfiguration config) {
		List<Enchantment> EnchantmentList = new ArrayList<>();
		//get all registered enchantments
		Enchantment[] all = Enchantment.values();
		
		// getBoolean defaults to false, so only enchantments explicitly set to true are listed.
		for (int i = 0; i < all.length; i++) {
			// if one enchantment is forbidden then put it in the list
			if (config.getBoolean("enchantment.forbidden." + all[i].getName())) {
				EnchantmentList.add(all[i]);
			}
		}
		Enchantment[] EnchantmentArray = new Enchantment[EnchantmentList.size()]; //create and fill the enchantments array with
		EnchantmentArray = EnchantmentList.toArray(EnchantmentArray);//the content of the enchantments list
		return EnchantmentArray;// return array with forbidden enchantments
	}
	
}
