package effect;

public interface EffectType 
{
	/**
	 * EffectAll.isCanRemove matches the literal 0, so this value must stay 0.
	 */
	byte EFFECT_JIANGJUN=0; 
	byte EFFECT_胜利 = 1;
	byte EFFECT_失败 = 2;
	byte EFFECT_通关 = 3;
}
