/*
 * Binds each named effect to an EffectPlayer that does the real work, so the enum can be passed
 * anywhere an EffectPlayer is expected. Each constant picks one strategy: particle packets by
 * name, sounds, Bukkit effects, entity effects, burning items or block-break visuals. Each
 * constant builds its display name once at construction and reports it through toString, and
 * applyEffect simply forwards to the bound strategy.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import java.util.Locale;

import org.bukkit.Effect;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum ParticleEffects implements EffectPlayer
{
	ANVIL_USE(new EffectPlayerSound(Sound.ANVIL_USE)),
	/**
	 * Packet constants given only a name use the one-argument constructor, while others such as
	 * ENCHANTMENT_TABLE pass four floats and an int explicitly.
	 */
	BUBBLE(new EffectPlayerPacket("bubble")),
	CLOUD(new EffectPlayerPacket("cloud")),
	CREEPER_HISS(new EffectPlayerSound(Sound.CREEPER_HISS)),
	CRIT(new EffectPlayerPacket("crit")),
	DEPTH_SUSPEND(new EffectPlayerPacket("depthSuspend")),
	ENCHANTMENT_TABLE(new EffectPlayerPacket("enchantmenttable", 0.5f, 0.5f, 0.5f, 0.9f, 10)),
	ENDER_SIGNAL(new EffectPlayerEffect<>(Effect.ENDER_SIGNAL)),
	EXPLOSION_CARROT(new EffectPlayerBurningItem(Material.CARROT)),
	EXPLOSION_FIRE(new EffectPlayerBurningItem(Material.FIRE)),
	EXPLOSION_HUGE(new EffectPlayerPacket("hugeexplosion", 4f, 4f, 4f, 1.1f, 1)),
	EXPLOSION_LARGE(new EffectPlayerPacket("largeexplode", 2f, 2f, 2f, 1.1f, 1)),
	EXPLOSION_TINY(new EffectPlayerPacket("explode")),
	FIREWORK_SPARK(new EffectPlayerPacket("fireworksSpark")),
	FLAME(new EffectPlayerPacket("flame", 2f, 2f, 2f, 0.1f, 20)),
	FOOTSTEP(new EffectPlayerPacket("footstep", 1.5f, 0.5f, 1.5f, 0.9f, 31)),
	HEART(new EffectPlayerPacket("heart")),
	HURT(new EffectPlayerEntityEffect(EntityEffect.HURT)),
	INSTANT_SPELL(new EffectPlayerPacket("instantSpell")),
	LAPIS_LAZULI_BREAK(new EffectPlayerBlockBreak(Material.LAPIS_BLOCK)),
	LAVA_BREAK(new EffectPlayerBlockBreak(Material.LAVA)),
	LAVA_DRIP(new EffectPlayerPacket("dripLava")),
	LAVA_FLAME(new EffectPlayerPacket("lava")),
	MAGIC_CRIT(new EffectPlayerPacket("magicCrit")),
	MOB_SPELL(new EffectPlayerPacket("mobSpell")),
	MOB_SPELL_AMBIENT(new EffectPlayerPacket("mobSpellAmbient")),
	NOTE(new EffectPlayerPacket("note")),
	OBSIDIAN_BREAK(new EffectPlayerBlockBreak(Material.OBSIDIAN)),
	PORTAL(new EffectPlayerPacket("portal")),
	PORTAL_BREAK(new EffectPlayerBlockBreak(Material.ENDER_PORTAL)),
	QUARTZ_BLOCK_BREAK(new EffectPlayerBlockBreak(Material.QUARTZ_BLOCK)),
	REDSTONE_BLOCK_BREAK(new EffectPlayerBlockBreak(Material.REDSTONE_BLOCK)),
	RED_DUST(new EffectPlayerPacket("reddust")),
	SHOVEL_SNOW(new EffectPlayerPacket("snowshovel")),
	SLIME(new EffectPlayerPacket("slime")),
	/**
	 * SMOKE_HUGE and SMOKE_LARGE send the same "largesmoke" packet name and differ only in the
	 * numeric arguments passed with it.
	 */
	SMOKE_HUGE(new EffectPlayerPacket("largesmoke", 3f, 3f, 3f, 0.01f, 100)),
	SMOKE_LARGE(new EffectPlayerPacket("largesmoke", 1.5f, 1.5f, 1.5f, 0.01f, 39)),
	SNOWBALL_POOF(new EffectPlayerPacket("snowballpoof")),
	SPELL(new EffectPlayerPacket("spell")),
	SPLASH(new EffectPlayerPacket("splash")),
	SUSPEND(new EffectPlayerPacket("suspend")),
	TOWN_AURA(new EffectPlayerPacket("townaura")),
	VILLAGER_ANGRY(new EffectPlayerPacket("angryVillager")),
	VILLAGER_HAPPY(new EffectPlayerPacket("happyVillager")),
	WATER_BREAK(new EffectPlayerBlockBreak(Material.WATER)),
	WATER_DRIP(new EffectPlayerPacket("dripWater")),
	WITCH_MAGIC(new EffectPlayerPacket("witchMagic")),
	;


	/**
	 * Built once at construction, so toString does no string work on each call.
	 */
	private final String friendlyName;

	private final EffectPlayer player;


	private ParticleEffects(final EffectPlayer aPlayer)
	{
		this.friendlyName = this.name().toLowerCase(Locale.ENGLISH).replace('_', '.');
		this.player = aPlayer;
	}


	@Override
	public String toString()
	{
		// Returns the dotted form rather than name(), so valueOf(toString()) does not round-trip.
		return this.friendlyName;
	}


	@Override
	public void applyEffect(final Player aPlayer, final Location aLocation, final boolean aForceEffect) throws Exception
	{
		// Any exception thrown by the bound strategy reaches the caller unchanged.
		this.player.applyEffect(aPlayer, aLocation, aForceEffect);
	}
}
