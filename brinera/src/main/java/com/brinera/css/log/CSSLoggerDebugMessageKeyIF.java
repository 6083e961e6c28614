/*
 * Declares string constants whose values are codes made of the text EPMCSS, a hyphen and a
 * five-digit number, listed in ascending numeric runs. Fields in a Java interface are implicitly
 * public, static and final, so each one here is a compile-time constant that the compiler copies
 * into any class that references it. Editing a value therefore has no effect on callers that were
 * already compiled until they are rebuilt. There are no methods and no mutable state, so no call
 * order or shared data has to be managed.
 */
package com.brinera.css.log;

/**
 * 
 * debug level error messages.
 * 
 */
public interface CSSLoggerDebugMessageKeyIF
{
	/**
	 * Each field name repeats its value with the hyphen replaced by an underscore, because a
	 * hyphen cannot appear in a Java identifier; for example EPMCSS_30001 holds "EPMCSS-30001".
	 * Keeping this one-to-one mapping means the constant for any given code string is found by
	 * swapping the hyphen for an underscore. The explicit final adds nothing, since interface
	 * fields are final anyway.
	 */
	final String EPMCSS_30001 = "EPMCSS-30001";
	final String EPMCSS_30002 = "EPMCSS-30002";
	final String EPMCSS_30003 = "EPMCSS-30003";
	final String EPMCSS_30004 = "EPMCSS-30004";
	final String EPMCSS_30005 = "EPMCSS-30005";
	final String EPMCSS_30006 = "EPMCSS-30006";
	final String EPMCSS_30007 = "EPMCSS-30007";
	final String EPMCSS_30008 = "EPMCSS-30008";
	final String EPMCSS_30009 = "EPMCSS-30009";
	/**
	 * The first run is contiguous from 30001 through 30113, one field per number in ascending
	 * order, so a new code inside a run belongs at its numeric position rather than at the end of
	 * the file.
	 */
	final String EPMCSS_30010 = "EPMCSS-30010";
	final String EPMCSS_30011 = "EPMCSS-30011";
	final String EPMCSS_30012 = "EPMCSS-30012";
	final String EPMCSS_30013 = "EPMCSS-30013";
	final String EPMCSS_30014 = "EPMCSS-30014";
	final String EPMCSS_30015 = "EPMCSS-30015";
	final String EPMCSS_30016 = "EPMCSS-30016";
	final String EPMCSS_30017 = "EPMCSS-30017";
	final String EPMCSS_30018 = "EPMCSS-30018";
	final String EPMCSS_30019 = "EPMCSS-30019";
	final String EPMCSS_30020 = "EPMCSS-30020";
	final String EPMCSS_30021 = "EPMCSS-30021";
	final String EPMCSS_30022 = "EPMCSS-30022";
	final String EPMCSS_30023 = "EPMCSS-30023";
	final String EPMCSS_30024 = "EPMCSS-30024";
	final String EPMCSS_30025 = "EPMCSS-30025";
	final String EPMCSS_30026 = "EPMCSS-30026";
	final String EPMCSS_30027 = "EPMCSS-30027";
	final String EPMCSS_30028 = "EPMCSS-30028";
	final String EPMCSS_30029 = "EPMCSS-30029";
	/**
	 * Because these are constant variables, reading one from another class does not trigger
	 * initialization of this interface; the compiler has already substituted the literal text at
	 * the point of use.
	 */
	final String EPMCSS_30030 = "EPMCSS-30030";
	final String EPMCSS_30031 = "EPMCSS-30031";
	final String EPMCSS_30032 = "EPMCSS-30032";
	final String EPMCSS_30033 = "EPMCSS-30033";
	final String EPMCSS_30034 = "EPMCSS-30034";
	final String EPMCSS_30035 = "EPMCSS-30035";
	final String EPMCSS_30036 = "EPMCSS-30036";
	final String EPMCSS_30037 = "EPMCSS-30037";
	final String EPMCSS_30038 = "EPMCSS-30038";
	final String EPMCSS_30039 = "EPMCSS-30039";
	final String EPMCSS_30040 = "EPMCSS-30040";
	final String EPMCSS_30041 = "EPMCSS-30041";
	final String EPMCSS_30042 = "EPMCSS-30042";
	final String EPMCSS_30043 = "EPMCSS-30043";
	final String EPMCSS_30044 = "EPMCSS-30044";
	final String EPMCSS_30045 = "EPMCSS-30045";
	final String EPMCSS_30046 = "EPMCSS-30046";
	final String EPMCSS_30047 = "EPMCSS-30047";
	final String EPMCSS_30048 = "EPMCSS-30048";
	final String EPMCSS_30049 = "EPMCSS-30049";
	/**
	 * Compile-time constant strings are interned, so two of these fields compare equal with ==
	 * only when they hold the same text, but equals is still needed when one side is a string
	 * built at run time, such as one read from a file or concatenated.
	 */
	final String EPMCSS_30050 = "EPMCSS-30050";
	final String EPMCSS_30051 = "EPMCSS-30051";
	final String EPMCSS_30052 = "EPMCSS-30052";
	final String EPMCSS_30053 = "EPMCSS-30053";
	final String EPMCSS_30054 = "EPMCSS-30054";
	final String EPMCSS_30055 = "EPMCSS-30055";
	final String EPMCSS_30056 = "EPMCSS-30056";
	final String EPMCSS_30057 = "EPMCSS-30057";
	final String EPMCSS_30058 = "EPMCSS-30058";
	final String EPMCSS_30059 = "EPMCSS-30059";
	final String EPMCSS_30060 = "EPMCSS-30060";
	final String EPMCSS_30061 = "EPMCSS-30061";
	final String EPMCSS_30062 = "EPMCSS-30062";
	final String EPMCSS_30063 = "EPMCSS-30063";
	final String EPMCSS_30064 = "EPMCSS-30064";
	final String EPMCSS_30065 = "EPMCSS-30065";
	final String EPMCSS_30066 = "EPMCSS-30066";
	final String EPMCSS_30067 = "EPMCSS-30067";
	final String EPMCSS_30068 = "EPMCSS-30068";
	final String EPMCSS_30069 = "EPMCSS-30069";
	final String EPMCSS_30070 = "EPMCSS-30070";
	final String EPMCSS_30071 = "EPMCSS-30071";
	final String EPMCSS_30072 = "EPMCSS-30072";
	final String EPMCSS_30073 = "EPMCSS-30073";
	final String EPMCSS_30074 = "EPMCSS-30074";
	final String EPMCSS_30075 = "EPMCSS-30075";
	final String EPMCSS_30076 = "EPMCSS-30076";
	final String EPMCSS_30077 = "EPMCSS-30077";
	final String EPMCSS_30078 = "EPMCSS-30078";
	final String EPMCSS_30079 = "EPMCSS-30079";
	final String EPMCSS_30080 = "EPMCSS-30080";
	final String EPMCSS_30081 = "EPMCSS-30081";
	final String EPMCSS_30082 = "EPMCSS-30082";
	final String EPMCSS_30083 = "EPMCSS-30083";
	final String EPMCSS_30084 = "EPMCSS-30084";
	final String EPMCSS_30085 = "EPMCSS-30085";
	final String EPMCSS_30086 = "EPMCSS-30086";
	final String EPMCSS_30087 = "EPMCSS-30087";
	final String EPMCSS_30088 = "EPMCSS-30088";
	final String EPMCSS_30089 = "EPMCSS-30089";
	final String EPMCSS_30090 = "EPMCSS-30090";
	final String EPMCSS_30091 = "EPMCSS-30091";
	final String EPMCSS_30092 = "EPMCSS-30092";
	final String EPMCSS_30093 = "EPMCSS-30093";
	final String EPMCSS_30094 = "EPMCSS-30094";
	final String EPMCSS_30095 = "EPMCSS-30095";
	final String EPMCSS_30096 = "EPMCSS-30096";
	final String EPMCSS_30097 = "EPMCSS-30097";
	final String EPMCSS_30098 = "EPMCSS-30098";
	final String EPMCSS_30099 = "EPMCSS-30099";
	final String EPMCSS_30100 = "EPMCSS-30100";
	final String EPMCSS_30101 = "EPMCSS-30101";
	final String EPMCSS_30102 = "EPMCSS-30102";
	final String EPMCSS_30103 = "EPMCSS-30103";
	final String EPMCSS_30104 = "EPMCSS-30104";
	final String EPMCSS_30105 = "EPMCSS-30105";
	final String EPMCSS_30106 = "EPMCSS-30106";
	final String EPMCSS_30107 = "EPMCSS-30107";
	final String EPMCSS_30108 = "EPMCSS-30108";
	final String EPMCSS_30109 = "EPMCSS-30109";
	final String EPMCSS_30110 = "EPMCSS-30110";
	final String EPMCSS_30111 = "EPMCSS-30111";
	final String EPMCSS_30112 = "EPMCSS-30112";
	/**
	 * 30113 closes the first run, and no field holds any number from 30114 through 30499, so a
	 * value added in that range cannot collide with an existing one.
	 */
	final String EPMCSS_30113 = "EPMCSS-30113";
	/**
	 * The second run starts at 30500 and is contiguous to 30529. Being compile-time constants,
	 * these values can serve as case labels in a switch over strings or as annotation element
	 * values, which a static field set at run time could not.
	 */
	final String EPMCSS_30500 = "EPMCSS-30500";
	final String EPMCSS_30501 = "EPMCSS-30501";
	final String EPMCSS_30502 = "EPMCSS-30502";
	final String EPMCSS_30503 = "EPMCSS-30503";
	final String EPMCSS_30504 = "EPMCSS-30504";
	final String EPMCSS_30505 = "EPMCSS-30505";
	final String EPMCSS_30506 = "EPMCSS-30506";
	final String EPMCSS_30507 = "EPMCSS-30507";
	final String EPMCSS_30508 = "EPMCSS-30508";
	final String EPMCSS_30509 = "EPMCSS-30509";
	final String EPMCSS_30510 = "EPMCSS-30510";
	final String EPMCSS_30511 = "EPMCSS-30511";
	final String EPMCSS_30512 = "EPMCSS-30512";
	final String EPMCSS_30513 = "EPMCSS-30513";
	final String EPMCSS_30514 = "EPMCSS-30514";
	final String EPMCSS_30515 = "EPMCSS-30515";
	/**
	 * No modifier other than public, static or final is allowed on an interface field; marking one
	 * private or protected fails to compile, so every constant here is visible wherever the
	 * interface is.
	 */
	final String EPMCSS_30516 = "EPMCSS-30516";
	final String EPMCSS_30517 = "EPMCSS-30517";
	final String EPMCSS_30518 = "EPMCSS-30518";
	final String EPMCSS_30519 = "EPMCSS-30519";
	final String EPMCSS_30520 = "EPMCSS-30520";
	final String EPMCSS_30521 = "EPMCSS-30521";
	final String EPMCSS_30522 = "EPMCSS-30522";
	final String EPMCSS_30523 = "EPMCSS-30523";
	final String EPMCSS_30524 = "EPMCSS-30524";
	final String EPMCSS_30525 = "EPMCSS-30525";
	final String EPMCSS_30526 = "EPMCSS-30526";
	final String EPMCSS_30527 = "EPMCSS-30527";
	final String EPMCSS_30528 = "EPMCSS-30528";
	final String EPMCSS_30529 = "EPMCSS-30529";
	/**
	 * After 30529 the sequence jumps to 30533, leaving 30530 through 30532 without a field; this
	 * run is contiguous up to 30566.
	 */
	final String EPMCSS_30533 = "EPMCSS-30533";
	final String EPMCSS_30534 = "EPMCSS-30534";
	final String EPMCSS_30535 = "EPMCSS-30535";
	final String EPMCSS_30536 = "EPMCSS-30536";
	final String EPMCSS_30537 = "EPMCSS-30537";
	final String EPMCSS_30538 = "EPMCSS-30538";
	final String EPMCSS_30539 = "EPMCSS-30539";
	final String EPMCSS_30540 = "EPMCSS-30540";
	final String EPMCSS_30541 = "EPMCSS-30541";
	final String EPMCSS_30542 = "EPMCSS-30542";
	final String EPMCSS_30543 = "EPMCSS-30543";
	final String EPMCSS_30544 = "EPMCSS-30544";
	final String EPMCSS_30545 = "EPMCSS-30545";
	final String EPMCSS_30546 = "EPMCSS-30546";
	final String EPMCSS_30547 = "EPMCSS-30547";
	final String EPMCSS_30548 = "EPMCSS-30548";
	/**
	 * A class may reach these names without qualification either by implementing the interface or
	 * through a static import; the static import brings the names into scope without making the
	 * class a subtype.
	 */
	final String EPMCSS_30549 = "EPMCSS-30549";
	final String EPMCSS_30550 = "EPMCSS-30550";
	final String EPMCSS_30551 = "EPMCSS-30551";
	final String EPMCSS_30552 = "EPMCSS-30552";
	final String EPMCSS_30553 = "EPMCSS-30553";
	final String EPMCSS_30554 = "EPMCSS-30554";
	final String EPMCSS_30555 = "EPMCSS-30555";
	final String EPMCSS_30556 = "EPMCSS-30556";
	final String EPMCSS_30557 = "EPMCSS-30557";
	final String EPMCSS_30558 = "EPMCSS-30558";
	final String EPMCSS_30559 = "EPMCSS-30559";
	final String EPMCSS_30560 = "EPMCSS-30560";
	final String EPMCSS_30561 = "EPMCSS-30561";
	final String EPMCSS_30562 = "EPMCSS-30562";
	final String EPMCSS_30563 = "EPMCSS-30563";
	final String EPMCSS_30564 = "EPMCSS-30564";
	final String EPMCSS_30565 = "EPMCSS-30565";
	final String EPMCSS_30566 = "EPMCSS-30566";
	/**
	 * The numbering restarts at 30572, leaving 30567 through 30571 without a field, and stays
	 * contiguous up to 30632.
	 */
	final String EPMCSS_30572 = "EPMCSS-30572";
	final String EPMCSS_30573 = "EPMCSS-30573";
	final String EPMCSS_30574 = "EPMCSS-30574";
	final String EPMCSS_30575 = "EPMCSS-30575";
	final String EPMCSS_30576 = "EPMCSS-30576";
	final String EPMCSS_30577 = "EPMCSS-30577";
	final String EPMCSS_30578 = "EPMCSS-30578";
	final String EPMCSS_30579 = "EPMCSS-30579";
	final String EPMCSS_30580 = "EPMCSS-30580";
	final String EPMCSS_30581 = "EPMCSS-30581";
	final String EPMCSS_30582 = "EPMCSS-30582";
	final String EPMCSS_30583 = "EPMCSS-30583";
	final String EPMCSS_30584 = "EPMCSS-30584";
	final String EPMCSS_30585 = "EPMCSS-30585";
	final String EPMCSS_30586 = "EPMCSS-30586";
	final String EPMCSS_30587 = "EPMCSS-30587";
	final String EPMCSS_30588 = "EPMCSS-30588";
	final String EPMCSS_30589 = "EPMCSS-30589";
	final String EPMCSS_30590 = "EPMCSS-30590";
	final String EPMCSS_30591 = "EPMCSS-30591";
	final String EPMCSS_30592 = "EPMCSS-30592";
	final String EPMCSS_30593 = "EPMCSS-30593";
	final String EPMCSS_30594 = "EPMCSS-30594";
	final String EPMCSS_30595 = "EPMCSS-30595";
	final String EPMCSS_30596 = "EPMCSS-30596";
	final String EPMCSS_30597 = "EPMCSS-30597";
	final String EPMCSS_30598 = "EPMCSS-30598";
	final String EPMCSS_30599 = "EPMCSS-30599";
	final String EPMCSS_30600 = "EPMCSS-30600";
	final String EPMCSS_30601 = "EPMCSS-30601";
	final String EPMCSS_30602 = "EPMCSS-30602";
	final String EPMCSS_30603 = "EPMCSS-30603";
	/**
	 * If a class that implements this interface declares its own field with one of these names,
	 * that field hides the constant inside the class, and the simple name then refers to the
	 * class's own value.
	 */
	final String EPMCSS_30604 = "EPMCSS-30604";
	final String EPMCSS_30605 = "EPMCSS-30605";
	final String EPMCSS_30606 = "EPMCSS-30606";
	final String EPMCSS_30607 = "EPMCSS-30607";
	final String EPMCSS_30608 = "EPMCSS-30608";
	final String EPMCSS_30609 = "EPMCSS-30609";
	final String EPMCSS_30610 = "EPMCSS-30610";
	final String EPMCSS_30611 = "EPMCSS-30611";
	final String EPMCSS_30612 = "EPMCSS-30612";
	final String EPMCSS_30613 = "EPMCSS-30613";
	final String EPMCSS_30614 = "EPMCSS-30614";
	final String EPMCSS_30615 = "EPMCSS-30615";
	final String EPMCSS_30616 = "EPMCSS-30616";
	final String EPMCSS_30617 = "EPMCSS-30617";
	final String EPMCSS_30618 = "EPMCSS-30618";
	final String EPMCSS_30619 = "EPMCSS-30619";
	final String EPMCSS_30620 = "EPMCSS-30620";
	final String EPMCSS_30621 = "EPMCSS-30621";
	final String EPMCSS_30622 = "EPMCSS-30622";
	final String EPMCSS_30623 = "EPMCSS-30623";
	final String EPMCSS_30624 = "EPMCSS-30624";
	final String EPMCSS_30625 = "EPMCSS-30625";
	final String EPMCSS_30626 = "EPMCSS-30626";
	final String EPMCSS_30627 = "EPMCSS-30627";
	final String EPMCSS_30628 = "EPMCSS-30628";
	final String EPMCSS_30629 = "EPMCSS-30629";
	final String EPMCSS_30630 = "EPMCSS-30630";
	final String EPMCSS_30631 = "EPMCSS-30631";
	final String EPMCSS_30632 = "EPMCSS-30632";
	/**
	 * A long contiguous run follows from 30778 to 30865, after the range 30633 through 30777,
	 * which holds no field.
	 */
	final String EPMCSS_30778 = "EPMCSS-30778";
	final String EPMCSS_30779 = "EPMCSS-30779";
	final String EPMCSS_30780 = "EPMCSS-30780";
	final String EPMCSS_30781 = "EPMCSS-30781";
	final String EPMCSS_30782 = "EPMCSS-30782";
	final String EPMCSS_30783 = "EPMCSS-30783";
	final String EPMCSS_30784 = "EPMCSS-30784";
	final String EPMCSS_30785 = "EPMCSS-30785";
	final String EPMCSS_30786 = "EPMCSS-30786";
	final String EPMCSS_30787 = "EPMCSS-30787";
	final String EPMCSS_30788 = "EPMCSS-30788";
	final String EPMCSS_30789 = "EPMCSS-30789";
	final String EPMCSS_30790 = "EPMCSS-30790";
	final String EPMCSS_30791 = "EPMCSS-30791";
	final String EPMCSS_30792 = "EPMCSS-30792";
	final String EPMCSS_30793 = "EPMCSS-30793";
	final String EPMCSS_30794 = "EPMCSS-30794";
	final String EPMCSS_30795 = "EPMCSS-30795";
	final String EPMCSS_30796 = "EPMCSS-30796";
	final String EPMCSS_30797 = "EPMCSS-30797";
	final String EPMCSS_30798 = "EPMCSS-30798";
	final String EPMCSS_30799 = "EPMCSS-30799";
	final String EPMCSS_30800 = "EPMCSS-30800";
	final String EPMCSS_30801 = "EPMCSS-30801";
	final String EPMCSS_30802 = "EPMCSS-30802";
	final String EPMCSS_30803 = "EPMCSS-30803";
	final String EPMCSS_30804 = "EPMCSS-30804";
	final String EPMCSS_30805 = "EPMCSS-30805";
	final String EPMCSS_30806 = "EPMCSS-30806";
	final String EPMCSS_30807 = "EPMCSS-30807";
	final String EPMCSS_30808 = "EPMCSS-30808";
	/**
	 * The compiler does not reject two differently named fields that hold the same string, so
	 * uniqueness of values rests entirely on keeping each name a mirror of its value.
	 */
	final String EPMCSS_30809 = "EPMCSS-30809";
	final String EPMCSS_30810 = "EPMCSS-30810";
	final String EPMCSS_30811 = "EPMCSS-30811";
	final String EPMCSS_30812 = "EPMCSS-30812";
	final String EPMCSS_30813 = "EPMCSS-30813";
	final String EPMCSS_30814 = "EPMCSS-30814";
	final String EPMCSS_30815 = "EPMCSS-30815";
	final String EPMCSS_30816 = "EPMCSS-30816";
	final String EPMCSS_30817 = "EPMCSS-30817";
	final String EPMCSS_30818 = "EPMCSS-30818";
	final String EPMCSS_30819 = "EPMCSS-30819";
	final String EPMCSS_30820 = "EPMCSS-30820";
	final String EPMCSS_30821 = "EPMCSS-30821";
	final String EPMCSS_30822 = "EPMCSS-30822";
	final String EPMCSS_30823 = "EPMCSS-30823";
	final String EPMCSS_30824 = "EPMCSS-30824";
	final String EPMCSS_30825 = "EPMCSS-30825";
	final String EPMCSS_30826 = "EPMCSS-30826";
	final String EPMCSS_30827 = "EPMCSS-30827";
	final String EPMCSS_30828 = "EPMCSS-30828";
	/**
	 * A class implementing this interface and another interface that declares a field of the same
	 * name gets a compile error when it uses that simple name, because the reference is ambiguous;
	 * qualifying it with the interface name resolves it.
	 */
	final String EPMCSS_30829 = "EPMCSS-30829";
	final String EPMCSS_30830 = "EPMCSS-30830";
	final String EPMCSS_30831 = "EPMCSS-30831";
	final String EPMCSS_30832 = "EPMCSS-30832";
	final String EPMCSS_30833 = "EPMCSS-30833";
	final String EPMCSS_30834 = "EPMCSS-30834";
	final String EPMCSS_30835 = "EPMCSS-30835";
	final String EPMCSS_30836 = "EPMCSS-30836";
	final String EPMCSS_30837 = "EPMCSS-30837";
	final String EPMCSS_30838 = "EPMCSS-30838";
	final String EPMCSS_30839 = "EPMCSS-30839";
	final String EPMCSS_30840 = "EPMCSS-30840";
	final String EPMCSS_30841 = "EPMCSS-30841";
	final String EPMCSS_30842 = "EPMCSS-30842";
	final String EPMCSS_30843 = "EPMCSS-30843";
	final String EPMCSS_30844 = "EPMCSS-30844";
	final String EPMCSS_30845 = "EPMCSS-30845";
	final String EPMCSS_30846 = "EPMCSS-30846";
	final String EPMCSS_30847 = "EPMCSS-30847";
	final String EPMCSS_30848 = "EPMCSS-30848";
	/**
	 * Renaming a field breaks compilation of every class that references it, while changing only
	 * its value leaves the old text inlined in classes compiled earlier, so a value change needs a
	 * full rebuild of all users.
	 */
	final String EPMCSS_30849 = "EPMCSS-30849";
	final String EPMCSS_30850 = "EPMCSS-30850";
	final String EPMCSS_30851 = "EPMCSS-30851";
	final String EPMCSS_30852 = "EPMCSS-30852";
	final String EPMCSS_30853 = "EPMCSS-30853";
	final String EPMCSS_30854 = "EPMCSS-30854";
	final String EPMCSS_30855 = "EPMCSS-30855";
	final String EPMCSS_30856 = "EPMCSS-30856";
	final String EPMCSS_30857 = "EPMCSS-30857";
	final String EPMCSS_30858 = "EPMCSS-30858";
	final String EPMCSS_30859 = "EPMCSS-30859";
	final String EPMCSS_30860 = "EPMCSS-30860";
	final String EPMCSS_30861 = "EPMCSS-30861";
	final String EPMCSS_30862 = "EPMCSS-30862";
	final String EPMCSS_30863 = "EPMCSS-30863";
	final String EPMCSS_30864 = "EPMCSS-30864";
	final String EPMCSS_30865 = "EPMCSS-30865";
	/**
	 * From here the numbering becomes sparse: 30866 and 30868 have no field, so 30867 stands alone
	 * before the short run 30869 to 30874.
	 */
	final String EPMCSS_30867 = "EPMCSS-30867";
	final String EPMCSS_30869 = "EPMCSS-30869";
	final String EPMCSS_30870 = "EPMCSS-30870";
	final String EPMCSS_30871 = "EPMCSS-30871";
	final String EPMCSS_30872 = "EPMCSS-30872";
	final String EPMCSS_30873 = "EPMCSS-30873";
	final String EPMCSS_30874 = "EPMCSS-30874";
	/**
	 * 30877 to 30879 forms a short run after a gap at 30875 and 30876.
	 */
	final String EPMCSS_30877 = "EPMCSS-30877";
	final String EPMCSS_30878 = "EPMCSS-30878";
	final String EPMCSS_30879 = "EPMCSS-30879";
	/**
	 * 30883 is a single value between gaps; the next run covers 30886 through 30897.
	 */
	final String EPMCSS_30883 = "EPMCSS-30883";
	final String EPMCSS_30886 = "EPMCSS-30886";
	final String EPMCSS_30887 = "EPMCSS-30887";
	final String EPMCSS_30888 = "EPMCSS-30888";
	final String EPMCSS_30889 = "EPMCSS-30889";
	final String EPMCSS_30890 = "EPMCSS-30890";
	final String EPMCSS_30891 = "EPMCSS-30891";
	final String EPMCSS_30892 = "EPMCSS-30892";
	final String EPMCSS_30893 = "EPMCSS-30893";
	final String EPMCSS_30894 = "EPMCSS-30894";
	final String EPMCSS_30895 = "EPMCSS-30895";
	final String EPMCSS_30896 = "EPMCSS-30896";
	final String EPMCSS_30897 = "EPMCSS-30897";
	/**
	 * 30900 stands alone, with 30898, 30899 and 30901 through 30904 having no field.
	 */
	final String EPMCSS_30900 = "EPMCSS-30900";
	/**
	 * The run 30905 to 30909 follows, and 30910 has no field before the next run begins.
	 */
	final String EPMCSS_30905 = "EPMCSS-30905";
	final String EPMCSS_30906 = "EPMCSS-30906";
	final String EPMCSS_30907 = "EPMCSS-30907";
	final String EPMCSS_30908 = "EPMCSS-30908";
	final String EPMCSS_30909 = "EPMCSS-30909";
	/**
	 * The last run with the 30 prefix covers 30911 through 30921, after which the numbering moves
	 * to a new range.
	 */
	final String EPMCSS_30911 = "EPMCSS-30911";
	final String EPMCSS_30912 = "EPMCSS-30912";
	final String EPMCSS_30913 = "EPMCSS-30913";
	final String EPMCSS_30914 = "EPMCSS-30914";
	final String EPMCSS_30915 = "EPMCSS-30915";
	final String EPMCSS_30916 = "EPMCSS-30916";
	final String EPMCSS_30917 = "EPMCSS-30917";
	final String EPMCSS_30918 = "EPMCSS-30918";
	final String EPMCSS_30919 = "EPMCSS-30919";
	final String EPMCSS_30920 = "EPMCSS-30920";
	final String EPMCSS_30921 = "EPMCSS-30921";
	/**
	 * A new range starts at 40000 and is contiguous through 40085, keeping the same prefix and
	 * hyphen, so the value is still the prefix followed by exactly five digits.
	 */
	final String EPMCSS_40000 = "EPMCSS-40000";
	final String EPMCSS_40001 = "EPMCSS-40001";
	final String EPMCSS_40002 = "EPMCSS-40002";
	final String EPMCSS_40003 = "EPMCSS-40003";
	final String EPMCSS_40004 = "EPMCSS-40004";
	final String EPMCSS_40005 = "EPMCSS-40005";
	final String EPMCSS_40006 = "EPMCSS-40006";
	final String EPMCSS_40007 = "EPMCSS-40007";
	final String EPMCSS_40008 = "EPMCSS-40008";
	final String EPMCSS_40009 = "EPMCSS-40009";
	final String EPMCSS_40010 = "EPMCSS-40010";
	final String EPMCSS_40011 = "EPMCSS-40011";
	final String EPMCSS_40012 = "EPMCSS-40012";
	final String EPMCSS_40013 = "EPMCSS-40013";
	final String EPMCSS_40014 = "EPMCSS-40014";
	final String EPMCSS_40015 = "EPMCSS-40015";
	final String EPMCSS_40016 = "EPMCSS-40016";
	final String EPMCSS_40017 = "EPMCSS-40017";
	final String EPMCSS_40018 = "EPMCSS-40018";
	final String EPMCSS_40019 = "EPMCSS-40019";
	final String EPMCSS_40020 = "EPMCSS-40020";
	final String EPMCSS_40021 = "EPMCSS-40021";
	final String EPMCSS_40022 = "EPMCSS-40022";
	final String EPMCSS_40023 = "EPMCSS-40023";
	final String EPMCSS_40024 = "EPMCSS-40024";
	final String EPMCSS_40025 = "EPMCSS-40025";
	final String EPMCSS_40026 = "EPMCSS-40026";
	final String EPMCSS_40027 = "EPMCSS-40027";
	final String EPMCSS_40028 = "EPMCSS-40028";
	final String EPMCSS_40029 = "EPMCSS-40029";
	final String EPMCSS_40030 = "EPMCSS-40030";
	final String EPMCSS_40031 = "EPMCSS-40031";
	final String EPMCSS_40032 = "EPMCSS-40032";
	final String EPMCSS_40033 = "EPMCSS-40033";
	final String EPMCSS_40034 = "EPMCSS-40034";
	final String EPMCSS_40035 = "EPMCSS-40035";
	final String EPMCSS_40036 = "EPMCSS-40036";
	final String EPMCSS_40037 = "EPMCSS-40037";
	final String EPMCSS_40038 = "EPMCSS-40038";
	final String EPMCSS_40039 = "EPMCSS-40039";
	final String EPMCSS_40040 = "EPMCSS-40040";
	final String EPMCSS_40041 = "EPMCSS-40041";
	final String EPMCSS_40042 = "EPMCSS-40042";
	/**
	 * Every value in the file has the same length, thirteen characters, so code that checks a
	 * value by length or slices off the numeric part after the hyphen gets a five-character number
	 * for each of them.
	 */
	final String EPMCSS_40043 = "EPMCSS-40043";
	final String EPMCSS_40044 = "EPMCSS-40044";
	final String EPMCSS_40045 = "EPMCSS-40045";
	final String EPMCSS_40046 = "EPMCSS-40046";
	final String EPMCSS_40047 = "EPMCSS-40047";
	final String EPMCSS_40048 = "EPMCSS-40048";
	final String EPMCSS_40049 = "EPMCSS-40049";
	final String EPMCSS_40050 = "EPMCSS-40050";
	final String EPMCSS_40051 = "EPMCSS-40051";
	final String EPMCSS_40052 = "EPMCSS-40052";
	final String EPMCSS_40053 = "EPMCSS-40053";
	final String EPMCSS_40054 = "EPMCSS-40054";
	final String EPMCSS_40055 = "EPMCSS-40055";
	final String EPMCSS_40056 = "EPMCSS-40056";
	final String EPMCSS_40057 = "EPMCSS-40057";
	final String EPMCSS_40058 = "EPMCSS-40058";
	final String EPMCSS_40059 = "EPMCSS-40059";
	final String EPMCSS_40060 = "EPMCSS-40060";
	final String EPMCSS_40061 = "EPMCSS-40061";
	final String EPMCSS_40062 = "EPMCSS-40062";
	final String EPMCSS_40063 = "EPMCSS-40063";
	final String EPMCSS_40064 = "EPMCSS-40064";
	final String EPMCSS_40065 = "EPMCSS-40065";
	final String EPMCSS_40066 = "EPMCSS-40066";
	final String EPMCSS_40067 = "EPMCSS-40067";
	final String EPMCSS_40068 = "EPMCSS-40068";
	final String EPMCSS_40069 = "EPMCSS-40069";
	final String EPMCSS_40070 = "EPMCSS-40070";
	final String EPMCSS_40071 = "EPMCSS-40071";
	final String EPMCSS_40072 = "EPMCSS-40072";
	final String EPMCSS_40073 = "EPMCSS-40073";
	final String EPMCSS_40074 = "EPMCSS-40074";
	final String EPMCSS_40075 = "EPMCSS-40075";
	final String EPMCSS_40076 = "EPMCSS-40076";
	final String EPMCSS_40077 = "EPMCSS-40077";
	final String EPMCSS_40078 = "EPMCSS-40078";
	final String EPMCSS_40079 = "EPMCSS-40079";
	final String EPMCSS_40080 = "EPMCSS-40080";
	final String EPMCSS_40081 = "EPMCSS-40081";
	final String EPMCSS_40082 = "EPMCSS-40082";
	final String EPMCSS_40083 = "EPMCSS-40083";
	final String EPMCSS_40084 = "EPMCSS-40084";
	final String EPMCSS_40085 = "EPMCSS-40085";
	/**
	 * 40095 stands apart from the run ending at 40085; 40086 through 40094 have no field.
	 */
	final String EPMCSS_40095 = "EPMCSS-40095";
	/**
	 * The 90000 range holds a short contiguous run from 90001 to 90007.
	 */
	final String EPMCSS_90001 = "EPMCSS-90001";
	final String EPMCSS_90002 = "EPMCSS-90002";
	final String EPMCSS_90003 = "EPMCSS-90003";
	final String EPMCSS_90004 = "EPMCSS-90004";
	final String EPMCSS_90005 = "EPMCSS-90005";
	final String EPMCSS_90006 = "EPMCSS-90006";
	final String EPMCSS_90007 = "EPMCSS-90007";
	/**
	 * The final three values, 99997 to 99999, sit at the top of the five-digit space; any number
	 * above 99999 would need six digits and break the fixed-width form every other value here
	 * follows.
	 */
	final String EPMCSS_99997 = "EPMCSS-99997";
	final String EPMCSS_99998 = "EPMCSS-99998";
	/**
	 * Since the fields are kept in ascending numeric order and this is the largest five-digit
	 * value, any new five-digit code belongs somewhere before this field, at its numeric place.
	 */
	final String EPMCSS_99999 = "EPMCSS-99999";


}
