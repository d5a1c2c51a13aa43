/*
 * Turns the stored theme choice into the Material color scheme, typography and gradient background
 * the UI draws with. SepiaTheme reads the app config and player state, resolves a palette from
 * PremadeThemes or the user's custom themes through findAnyTheme, and picks light or dark through
 * rememberIsDarkTheme. It can also blend in a color taken from the playing song's artwork, then
 * builds a ColorScheme and two animated background stops. Those stops and the resolved theme are
 * published through LocalThemeUi around MaterialTheme, so AppBackground and any other reader must
 * sit inside SepiaTheme. theme and toPremadeTheme derive each palette's secondary and muted tones
 * from a few base colors.
 */
package app.sepia.music.ui

import android.content.res.Configuration
import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.CustomThemeSpec

import java.time.LocalTime

import kotlinx.coroutines.delay

/**
 * The first entry is the fallback findAnyTheme returns for an unknown id, so reordering the list
 * changes that default. Most entries go through theme(), which takes the light and dark primaries
 * and then the light top, light bottom, dark top and dark bottom backgrounds. Entries that pass
 * two more colors replace theme()'s default light and dark on-background colors. The two
 * monochrome entries set every PaletteSpec tone directly, and SepiaTheme turns album-art blending
 * off for exactly these two ids, so renaming either one turns blending back on.
 */
val PremadeThemes: List<PremadeTheme> = listOf(
    theme("sepia_classic", "Sepia Classic", "Signature warm parchment",
        0xFF6F4A37L, 0xFFD9B08CL, 0xFFF5EADFL, 0xFFEAD9C8L, 0xFF1E1511L, 0xFF140D0AL, style = "Warm"),

    PremadeTheme("white_black", "White & Black", "Pure white UI with black text",
        PaletteSpec(
            Color(0xFF000000), Color(0xFF333333), Color(0xFFFFFFFF),
            Color(0xFFF3F3F3), Color(0xFFECECEC),
            Color(0xFF000000), Color(0xFF4A4A4A),
        ),
        PaletteSpec(
            Color(0xFF000000), Color(0xFF2B2B2B), Color(0xFFFFFFFF),
            Color(0xFFF2F2F2), Color(0xFFEBEBEB),
            Color(0xFF000000), Color(0xFF454545),
        ),
        "Minimal"),
    PremadeTheme("black_white", "Black & White", "Monochrome black & crisp white",
        PaletteSpec(
            Color(0xFF000000), Color(0xFF333333), Color(0xFFFFFFFF),
            Color(0xFFF2F2F2), Color(0xFFEAEAEA),
            Color(0xFF000000), Color(0xFF4A4A4A),
        ),
        PaletteSpec(
            Color(0xFFFFFFFF), Color(0xFFC8C8C8), Color(0xFF000000),
            Color(0xFF0A0A0A), Color(0xFF171717),
            Color(0xFFFFFFFF), Color(0xFFA8A8A8),
        ),
        "Minimal"),
    theme("warm_espresso", "Warm Espresso", "Roasted coffee & cream", 0xFF5A3825L, 0xFFE0B896L, 0xFFF2E6DCL, 0xFFE4D0C0L, 0xFF18110EL, 0xFF0E0907L, style = "Warm"),
    theme("amber_vinyl", "Amber Vinyl", "Analog groove gold", 0xFF9C5D18L, 0xFFF3B768L, 0xFFFAF0E0L, 0xFFF0DFC2L, 0xFF1C140AL, 0xFF100B05L, style = "Warm"),
    theme("terracotta_sunset", "Terracotta Sunset", "Baked clay & dusk", 0xFFB04930L, 0xFFF29A82L, 0xFFFBECE7L, 0xFFF3D5CBL, 0xFF21120EL, 0xFF130907L, style = "Warm"),
    theme("midnight_obsidian", "Midnight Obsidian", "Deep obsidian glass", 0xFF47558EL, 0xFF9FB4FFL, 0xFFECEFF8L, 0xFFDDE3F3L, 0xFF0D101BL, 0xFF06080EL, 0xFF141829L, 0xFFE9EEFFL, style = "Dark"),
    theme("arctic_frost", "Arctic Frost", "Crisp glacial refraction", 0xFF256D85L, 0xFF8BE0FAL, 0xFFEBF7FBL, 0xFFD8EDF5L, 0xFF0B181EL, 0xFF060E12L, 0xFF0F2630L, 0xFFE5F6FCL, style = "Pastel"),
    theme("velvet_rose", "Velvet Rose", "Dusty rosewood & silk", 0xFF9A3E5DL, 0xFFF4A3BDL, 0xFFFCEDF2L, 0xFFF4D9E3L, 0xFF201016L, 0xFF12080CL, 0xFF2B121BL, 0xFFFCEBF0L, style = "Pastel"),
    theme("sage_forest", "Sage Forest", "Botanical cedar & moss", 0xFF3E6B4EL, 0xFF9BD4ACL, 0xFFEDF5EEL, 0xFFDBEADFL, 0xFF0E1A12L, 0xFF080F0AL, 0xFF14261AL, 0xFFE6F4EAL, style = "Nature"),
    theme("ocean_dusk", "Ocean Dusk", "Cobalt tide & twilight", 0xFF2B5998L, 0xFF89B8FFL, 0xFFEBF2FCL, 0xFFD7E4F8L, 0xFF0C1524L, 0xFF060B14L, 0xFF122138L, 0xFFE7F0FFL, style = "Nature"),
    theme("lavender_haze", "Lavender Haze", "Soft lilac mist", 0xFF6B4FA1L, 0xFFC7B2FFL, 0xFFF4EFFCL, 0xFFE6DCF8L, 0xFF161124L, 0xFF0D0916L, 0xFF221838L, 0xFFF1ECFFL, style = "Pastel"),
    theme("golden_hour", "Golden Hour", "Honeyed afternoon glow", 0xFFA46F10L, 0xFFF8CA69L, 0xFFFDF5E2L, 0xFFF6E6BEL, 0xFF1D170BL, 0xFF110D05L, style = "Warm"),
    theme("cherry_blossom", "Cherry Blossom", "Sakura petal light", 0xFFB84C6FL, 0xFFFFAEC9L, 0xFFFFF0F5L, 0xFFFCE0EAL, 0xFF211117L, 0xFF13090DL, 0xFF2E141DL, 0xFFFFEEF4L, style = "Pastel"),
    theme("nordic_slate", "Nordic Slate", "Minimal stone & ash", 0xFF475569L, 0xFF94A3B8L, 0xFFF1F5F9L, 0xFFE2E8F0L, 0xFF11161EL, 0xFF090C11L, 0xFF1E293BL, 0xFFF1F5F9L, style = "Minimal"),
    theme("copper_noir", "Copper Noir", "Burnished bronze patina", 0xFF964B2CL, 0xFFE69977L, 0xFFF9EDE7L, 0xFFEED9CEL, 0xFF1B110DL, 0xFF100907L, style = "Warm"),
    theme("matcha_cream", "Matcha Cream", "Earthy Kyoto tea", 0xFF557A3FL, 0xFFB2D998L, 0xFFF2F7ECL, 0xFFE3EDD7L, 0xFF121A0EL, 0xFF0A0F07L, 0xFF1C2915L, 0xFFECF5E4L, style = "Nature"),
    theme("cyber_neon", "Cyber Neon", "Electric magenta & cyan", 0xFF8A2BE2L, 0xFFD68BFFL, 0xFFF5ECFFL, 0xFFE8D7FFL, 0xFF130A21L, 0xFF080410L, 0xFF210F38L, 0xFFF4E8FFL, style = "Vibrant"),
    theme("royal_indigo", "Royal Indigo", "Deep velvet night", 0xFF3E429DL, 0xFFA2A7FFL, 0xFFEEEEFCL, 0xFFDFDFFAL, 0xFF0E1024L, 0xFF070815L, 0xFF16183AL, 0xFFECEEFFL, style = "Dark"),
    theme("desert_sand", "Desert Sand", "Sunlit dune & ochre", 0xFF91673FL, 0xFFE2BC91L, 0xFFFAF2E8L, 0xFFF0E1CDL, 0xFF1D160FL, 0xFF120D08L, style = "Warm"),
    theme("mocha_mint", "Mocha Mint", "Cocoa & cool spearmint", 0xFF3A7B6DL, 0xFF86DFCCL, 0xFFECF7F4L, 0xFFD9EDE8L, 0xFF0F1B18L, 0xFF08100EL, 0xFF152924L, 0xFFE8F7F3L, style = "Pastel"),
    theme("crimson_velvet", "Crimson Velvet", "Ruby stage lights", 0xFFA32638L, 0xFFFF8897L, 0xFFFCECEEL, 0xFFF7D6DCL, 0xFF210C10L, 0xFF130608L, 0xFF2E1016L, 0xFFFCE9ECL, style = "Vibrant"),
    theme("champagne_silk", "Champagne Silk", "Ivory pearl & satin", 0xFF856B4EL, 0xFFE4CEA8L, 0xFFFCF8F2L, 0xFFF4ECE0L, 0xFF1B1712L, 0xFF110E0BL, style = "Minimal"),
    theme("emerald_jade", "Emerald Jade", "Jewel-tone teal green", 0xFF1E7B64L, 0xFF6FE3C3L, 0xFFEAF7F3L, 0xFFD3EEE6L, 0xFF0A1B16L, 0xFF050F0CL, 0xFF0F2922L, 0xFFE5F7F1L, style = "Nature"),
    theme("peach_sorbet", "Peach Sorbet", "Warm apricot nectar", 0xFFB85B35L, 0xFFFFAD8AL, 0xFFFFF1EBL, 0xFFFBE0D3L, 0xFF22130DL, 0xFF130A06L, style = "Pastel"),
    theme("cosmic_violet", "Cosmic Violet", "Nebula plum & starlight", 0xFF7D3C98L, 0xFFDD98FAL, 0xFFF8EEFCL, 0xFFEDD9F7L, 0xFF1A0D21L, 0xFF0F0614L, 0xFF271333L, 0xFFF6E8FCL, style = "Vibrant"),
    theme("kodak_gold", "Kodak Gold", "35mm warm nostalgia film", 0xFFB36A1EL, 0xFFF7C36BL, 0xFFFDF4E1L, 0xFFF4E4BFL, 0xFF1C140AL, 0xFF110C05L, style = "Warm"),
    theme("polaroid_fade", "Polaroid Fade", "Creamy instant print", 0xFF6B5E53L, 0xFFCDBFB1L, 0xFFFAF6F0L, 0xFFECE4D8L, 0xFF191613L, 0xFF0F0D0BL, style = "Minimal"),
    theme("cinnamon_chai", "Cinnamon Chai", "Spiced milk tea warmth", 0xFF8C492BL, 0xFFE39E7DL, 0xFFF8ECE4L, 0xFFEDD9CCL, 0xFF1E120CL, 0xFF120A07L, style = "Warm"),
    theme("burnt_sienna", "Burnt Sienna", "Canyon rust & amber", 0xFFA63D24L, 0xFFF08B70L, 0xFFFBEDE8L, 0xFFF3D5CAL, 0xFF21100CL, 0xFF130806L, style = "Warm"),
    theme("honey_oat", "Honey Oat", "Sun-warmed oat & nectar", 0xFFA2762AL, 0xFFECC67AL, 0xFFFAF4E4L, 0xFFF0E4C8L, 0xFF1B160CL, 0xFF100C06L, style = "Warm"),
    theme("autumn_maple", "Autumn Maple", "Crisp October leaves", 0xFFA84220L, 0xFFF58E69L, 0xFFFBECE5L, 0xFFF2D4C6L, 0xFF21110BL, 0xFF130905L, style = "Warm"),
    theme("toasted_almond", "Toasted Almond", "Soft pralines & cream", 0xFF7D583EL, 0xFFD8B093L, 0xFFF7EFE7L, 0xFFEBDDD0L, 0xFF19130EL, 0xFF0E0A07L, style = "Warm"),
    theme("amber_library", "Amber Library", "Oak shelves & study lamp", 0xFF8A541FL, 0xFFE4AA65L, 0xFFF7EFE2L, 0xFFEADBC3L, 0xFF1A120AL, 0xFF0F0A05L, style = "Warm"),
    theme("vinyl_smoke", "Vinyl Smoke", "Charcoal sleeve & brass", 0xFF6D5A47L, 0xFFD1B79AL, 0xFFF4EFE9L, 0xFFE5DDD3L, 0xFF141210L, 0xFF0A0908L, style = "Warm"),
    theme("parchment_ink", "Parchment Ink", "Fountain pen & cotton paper", 0xFF423A33L, 0xFFD9CBB8L, 0xFFF7F2E8L, 0xFFEBE2D0L, 0xFF171411L, 0xFF0D0B09L, style = "Warm"),
    theme("obsidian_gold", "Obsidian Gold", "Luxury jet black & 24k", 0xFF8F6B24L, 0xFFF0CA74L, 0xFFFAF6ECL, 0xFFEEE5CEL, 0xFF0B0A08L, 0xFF040403L, 0xFF1A1710L, 0xFFF7EFE0L, style = "Dark"),
    theme("tokyo_rain", "Tokyo Rain", "Wet asphalt & neon teal", 0xFF1F6E7AL, 0xFF5CE1E6L, 0xFFEBF7F8L, 0xFFD6EEF0L, 0xFF091216L, 0xFF04090BL, 0xFF10242AL, 0xFFE3F9FAL, style = "Dark"),
    theme("noir_velour", "Noir Velour", "Theater curtain charcoal", 0xFF52525EL, 0xFFB8B8CCL, 0xFFF3F3F7L, 0xFFE4E4ECL, 0xFF0B0B0FL, 0xFF050507L, 0xFF171720L, 0xFFEFEFF6L, style = "Dark"),
    theme("eclipse_indigo", "Eclipse Indigo", "Midnight corona glow", 0xFF3A418AL, 0xFF939CFFL, 0xFFECEEF9L, 0xFFDADFF3L, 0xFF090B1AL, 0xFF04050DL, 0xFF141838L, 0xFFEBEFFFL, style = "Dark"),
    theme("shadow_pine", "Shadow Pine", "Deep boreal night woods", 0xFF285943L, 0xFF6DD4A6L, 0xFFEBF5EFL, 0xFFD7EAE0L, 0xFF08140EL, 0xFF040B07L, 0xFF10241AL, 0xFFE4F5ECL, style = "Dark"),
    theme("deep_burgundy", "Deep Burgundy", "Aged cabernet & velvet", 0xFF7D1D34L, 0xFFE87E95L, 0xFFFBECEEL, 0xFFF3D5DAL, 0xFF18080CL, 0xFF0D0406L, 0xFF2B0E16L, 0xFFFCE9EDL, style = "Dark"),
    theme("smoked_plum", "Smoked Plum", "Moody aubergine twilight", 0xFF6B3568L, 0xFFDC98D8L, 0xFFF8EFF7L, 0xFFECDCEBL, 0xFF170B16L, 0xFF0D050CL, 0xFF261225L, 0xFFF9EAF8L, style = "Dark"),
    theme("carbon_mint", "Carbon Mint", "Matte graphite & ice mint", 0xFF227D68L, 0xFF6DF2CEL, 0xFFECF8F5L, 0xFFD7EFE9L, 0xFF0C1211L, 0xFF060908L, 0xFF122420L, 0xFFE5F9F3L, style = "Dark"),
    theme("moonlit_harbor", "Moonlit Harbor", "Silver mist over dark pier", 0xFF39567AL, 0xFF94BFFFL, 0xFFEDF2F9L, 0xFFDBE4F2L, 0xFF0B111AL, 0xFF05080EL, 0xFF152030L, 0xFFEAF2FFL, style = "Dark"),
    theme("graphite_ember", "Graphite Ember", "Smoldering coal & iron", 0xFFA13B24L, 0xFFFF8866L, 0xFFFBEEECL, 0xFFF3DAD5L, 0xFF141111L, 0xFF0A0808L, 0xFF241411L, 0xFFFCECE8L, style = "Dark"),
    theme("cloud_blush", "Cloud Blush", "Airy peony silk", 0xFFB85C75L, 0xFFFFB3C6L, 0xFFFFF4F6L, 0xFFFCE4E9L, 0xFF211216L, 0xFF140A0DL, 0xFF33171EL, 0xFFFFEDF1L, style = "Pastel"),
    theme("oat_milk", "Oat Milk", "Silky beige minimalist", 0xFF7D6B57L, 0xFFD9C7B2L, 0xFFFAF7F2L, 0xFFEFE9DFL, 0xFF181512L, 0xFF0F0D0BL, style = "Minimal"),
    theme("lilac_dream", "Lilac Dream", "Periwinkle clouds & haze", 0xFF7B5EA7L, 0xFFD2BDFFL, 0xFFF6F2FCL, 0xFFEBE2F8L, 0xFF161121L, 0xFF0D0915L, 0xFF251A38L, 0xFFF3EEFFL, style = "Pastel"),
    theme("pistachio_latte", "Pistachio Latte", "Creamy pale green roast", 0xFF567D4CL, 0xFFB4DEA6L, 0xFFF3F8F0L, 0xFFE4EEDFL, 0xFF121A10L, 0xFF0A0E08L, 0xFF1B2918L, 0xFFECF7E8L, style = "Pastel"),
    theme("cotton_candy", "Cotton Candy", "Fairground sky & pink sugar", 0xFFA84C82L, 0xFFFFA8DBL, 0xFFFFF2FAL, 0xFFF9E0F0L, 0xFF1E1019L, 0xFF11080EL, 0xFF301526L, 0xFFFFEDF8L, style = "Pastel"),
    theme("sky_linen", "Sky Linen", "Pressed cotton & morning blue", 0xFF3D6F9EL, 0xFF9AC9F7L, 0xFFF0F6FCL, 0xFFDFECF9L, 0xFF0E1620L, 0xFF070C12L, 0xFF162536L, 0xFFEBF4FFL, style = "Pastel"),
    theme("butter_cream", "Butter Cream", "Soft vanilla meringue", 0xFF9E7B2CL, 0xFFF5D882L, 0xFFFDF9EBL, 0xFFF5ECCDL, 0xFF1C180DL, 0xFF110E06L, style = "Pastel"),
    theme("periwinkle_mist", "Periwinkle Mist", "Pastel violet blue tide", 0xFF5865B5L, 0xFFB0BCFFL, 0xFFF0F2FCL, 0xFFE0E4F9L, 0xFF101324L, 0xFF080A15L, 0xFF1A1F3BL, 0xFFEDF0FFL, style = "Pastel"),
    theme("rose_quartz", "Rose Quartz", "Crystal pink tranquility", 0xFFA85468L, 0xFFF5ADBEL, 0xFFFCF2F4L, 0xFFF6E0E5L, 0xFF1F1215L, 0xFF12090BL, 0xFF2E171DL, 0xFFFCECF0L, style = "Pastel"),
    theme("mint_gelato", "Mint Gelato", "Cool Italian seafoam", 0xFF2B806CL, 0xFF8CEAD1L, 0xFFEFF9F6L, 0xFFDCF2ECL, 0xFF0C1A16L, 0xFF060F0CL, 0xFF132923L, 0xFFE9FAF5L, style = "Pastel"),
    theme("eucalyptus_dew", "Eucalyptus Dew", "Rain-washed silver leaf", 0xFF387363L, 0xFF8CD6C1L, 0xFFEEF7F4L, 0xFFDAEBE6L, 0xFF0D1916L, 0xFF070E0CL, 0xFF142923L, 0xFFE7F5F1L, style = "Nature"),
    theme("amalfi_coast", "Amalfi Coast", "Lemon grove & Mediterranean", 0xFF2364AAL, 0xFF82BFFFL, 0xFFEDF5FCL, 0xFFD9E9F9L, 0xFF0B1522L, 0xFF050B13L, 0xFF122338L, 0xFFE8F3FFL, style = "Nature"),
    theme("fjord_blue", "Fjord Blue", "Nordic cliff & icy water", 0xFF2A5E78L, 0xFF83C6E6L, 0xFFEDF6FAL, 0xFFD9EAF3L, 0xFF0B161CL, 0xFF050C10L, 0xFF122530L, 0xFFE8F5FCL, style = "Nature"),
    theme("redwood_canopy", "Redwood Canopy", "Sunbeam through tall pines", 0xFF6B4229L, 0xFFD69A72L, 0xFFF6ECE5L, 0xFFE9D8CAL, 0xFF18100AL, 0xFF0E0805L, style = "Nature"),
    theme("bamboo_mist", "Bamboo Mist", "Zen garden morning fog", 0xFF567D46L, 0xFFACD996L, 0xFFF2F7EEL, 0xFFE2EDD9L, 0xFF10190DL, 0xFF080E06L, 0xFF1A2914L, 0xFFECF6E7L, style = "Nature"),
    theme("canyon_clay", "Canyon Clay", "Red rock desert horizon", 0xFFA64C35L, 0xFFF29880L, 0xFFFAEEEAL, 0xFFF1DAD2L, 0xFF20110DL, 0xFF120906L, style = "Nature"),
    theme("glacier_lake", "Glacier Lake", "Alpine turquoise snowmelt", 0xFF1E7888L, 0xFF72E2F5L, 0xFFEBF8FAL, 0xFFD6EFF4L, 0xFF0A181CL, 0xFF050D10L, 0xFF10282EL, 0xFFE5F9FCL, style = "Nature"),
    theme("olive_grove", "Olive Grove", "Tuscan hill & warm stone", 0xFF666B33L, 0xFFC7CE7EL, 0xFFF6F7ECL, 0xFFE8EBD7L, 0xFF16170CL, 0xFF0C0D06L, 0xFF222412L, 0xFFF2F4E3L, style = "Nature"),
    theme("sunlit_kelp", "Sunlit Kelp", "Tidal lagoon & emerald", 0xFF246E5AL, 0xFF74DCB9L, 0xFFECF7F3L, 0xFFD7EDE5L, 0xFF0B1814L, 0xFF050E0BL, 0xFF112922L, 0xFFE6F7F0L, style = "Nature"),
    theme("moss_stone", "Moss Stone", "Quiet stream pebbles", 0xFF4F6652L, 0xFFA4C4A8L, 0xFFF1F5F1L, 0xFFE1E8E2L, 0xFF111712L, 0xFF080C09L, 0xFF1B241DL, 0xFFEBF2ECL, style = "Nature"),
    theme("synthwave_84", "Synthwave 84", "Retro arcade magenta dusk", 0xFFB0267AL, 0xFFFF6EC7L, 0xFFFCECF6L, 0xFFF7D4EAL, 0xFF170818L, 0xFF0B030CL, 0xFF2B0E2CL, 0xFFFCE8F7L, style = "Vibrant"),
    theme("tokyo_pop", "Tokyo Pop", "Harajuku electric candy", 0xFFC42B5EL, 0xFFFF75A3L, 0xFFFCECEFL, 0xFFF8D6DFL, 0xFF1C0911L, 0xFF0F0409L, 0xFF2E0E1CL, 0xFFFCEBF0L, style = "Vibrant"),
    theme("acid_lime", "Acid Lime", "Zesty neon studio green", 0xFF4D8A16L, 0xFFB4F75CL, 0xFFF4FAEAL, 0xFFE4F2CEL, 0xFF101909L, 0xFF070C04L, 0xFF1A290DL, 0xFFF0FCE2L, style = "Vibrant"),
    theme("electric_cobalt", "Electric Cobalt", "Hyper-saturated ultramarine", 0xFF2446C7L, 0xFF7D9EFFL, 0xFFEDF1FDL, 0xFFD9E1FAL, 0xFF080E24L, 0xFF040714L, 0xFF111C42L, 0xFFEBF0FFL, style = "Vibrant"),
    theme("sunset_blvd", "Sunset Blvd", "Neon orange & palm dusk", 0xFFC94B24L, 0xFFFF906BL, 0xFFFCEEE9L, 0xFFF7D7CCL, 0xFF210D08L, 0xFF120604L, 0xFF33140BL, 0xFFFCEEE9L, style = "Vibrant"),
    theme("aurora_borealis", "Aurora Borealis", "Polar emerald & violet ribbon", 0xFF1C7E73L, 0xFF5CF2D6L, 0xFFEBF9F6L, 0xFFD4F1EBL, 0xFF08171AL, 0xFF040C0EL, 0xFF0F292EL, 0xFFE4FBF7L, style = "Vibrant"),
    theme("ultraviolet_haze", "Ultraviolet Haze", "Prism purple beam", 0xFF6929C4L, 0xFFBE95FFL, 0xFFF4EEFCL, 0xFFE5D6FAL, 0xFF130924L, 0xFF090414L, 0xFF221140L, 0xFFF2E8FFL, style = "Vibrant"),
    theme("coral_punch", "Coral Punch", "Tropical reef tangerine", 0xFFC4493DL, 0xFFFF8F82L, 0xFFFCEEEBL, 0xFFF7D8D3L, 0xFF210E0CL, 0xFF120605L, 0xFF331512L, 0xFFFCECE9L, style = "Vibrant"),
    theme("cherry_soda", "Cherry Soda", "Fizzy ruby cola sparkle", 0xFFAD203AL, 0xFFFF708AL, 0xFFFCECEFL, 0xFFF7D4DCL, 0xFF1E080DL, 0xFF100406L, 0xFF300D15L, 0xFFFCE9EDL, style = "Vibrant"),
    theme("solar_flare", "Solar Flare", "Amber plasma burst", 0xFFC26410L, 0xFFFFB247L, 0xFFFCF3E6L, 0xFFF7E2C3L, 0xFF1F1206L, 0xFF110902L, 0xFF301B08L, 0xFFFDF2E3L, style = "Vibrant"),
    theme("hologram_silver", "Hologram Silver", "Iridescent frost chrome", 0xFF4F5D75L, 0xFFB0C4DEL, 0xFFF3F6FAL, 0xFFE4EAF2L, 0xFF11151CL, 0xFF080B0FL, 0xFF1B222EL, 0xFFEDF2FAL, style = "Minimal"),
    theme("velvet_tangerine", "Velvet Tangerine", "Soft citrus & cocoa silk", 0xFFC25E28L, 0xFFFFA56EL, 0xFFFCF1EAL, 0xFFF5DDD0L, 0xFF1F1109L, 0xFF120904L, style = "Vibrant"),
)

/**
 * Carries the ThemeUiState built in SepiaTheme down to its content. Reading it outside a
 * SepiaTheme runs the default factory, which throws IllegalStateException through error(). Because
 * it is a static local, a new value recomposes the whole subtree under the provider. SepiaTheme
 * builds a new value on every recomposition, including each frame of its background animations.
 */
val LocalThemeUi: ProvidableCompositionLocal<ThemeUiState> =
    staticCompositionLocalOf { error("No ThemeUiState provided") }

/**
 * Custom themes are checked first, so a custom theme that shares an id with a built-in one wins.
 * Next come PremadeThemes, then the first built-in theme. The result is never null, so a selection
 * that matches nothing, such as a deleted custom theme, falls back to that default.
 */
fun findAnyTheme(id: String, custom: List<CustomThemeSpec>): PremadeTheme =
    custom.firstOrNull { it.id == id }?.toPremadeTheme()
        ?: PremadeThemes.firstOrNull { it.id == id }
        ?: PremadeThemes.first()

/**
 * A non-null themeId overrides config.themeId and also rules out wallpaper colors below, so a
 * caller that passes an id always gets that theme's palette, even with dynamic colors on.
 */
@Composable
fun SepiaTheme(themeId: String? = null, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Collecting both flows recomposes this function whenever the config or the playing song
    // changes, which is what rebuilds the scheme and the art accent.
    val config by Graph.prefs.config.collectAsStateWithLifecycle()
    val playerUi by Graph.player.ui.collectAsStateWithLifecycle()
    // For custom themes this has no visible effect on the palette, because toPremadeTheme gives
    // light and dark the same object.
    val isDark = rememberIsDarkTheme(config)

    val effectiveId = themeId ?: config.themeId
    // Keyed on the id and the custom theme list, so editing a custom theme rebuilds its palette
    // while other config changes reuse the cached lookup.
    val premade = remember(effectiveId, config.customThemes) {
        findAnyTheme(effectiveId, config.customThemes)
    }
    // The palette drives the scheme only in the non-wallpaper branch, but the gradient targets
    // below read palette.bgTop and bgBottom in both branches.
    val palette = if (isDark) premade.dark else premade.light

    // Dynamic album art accent — blend primary color with song art
    val useArt = config.artDynamicColors && premade.id !in listOf("white_black", "black_white") && !premade.id.startsWith("custom_")
    val artThumb = if (useArt) playerUi.song?.thumb else null
    // Called on every composition; it gets null whenever art blending is off.
    val artColor = rememberArtColor(artThumb)
    // artAccent stays null unless useArt holds, so every art blend below is skipped when
    // artDynamicColors is off, for the two monochrome ids and for ids starting with custom_.
    val artAccent = if (useArt) artColor.value else null

    // The wallpaper branch needs all three conditions: dynamicColors on, SDK at least S, and no
    // explicit themeId. In every other case the scheme is built from the palette.
    val scheme: ColorScheme = when {
        // Wallpaper-based Android 12+
        config.dynamicColors && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && themeId == null -> {
            if (isDark) {
                dynamicDarkColorScheme(context)
            } else {
                dynamicLightColorScheme(context)
            }.let { base ->
                // Blend album art color into the dynamic scheme
                if (artAccent != null) {
                    // Only primary moves, 25% of the way toward the art color; backgrounds and
                    // surfaces keep the wallpaper scheme's own values.
                    base.copy(
                        primary = lerp(base.primary, artAccent, 0.25f)
                    )
                } else base
            }
        }
        else -> {
            // Colors optionally blended with album art
            val accent = if (artAccent != null) {
                // Art pulls primary harder in dark mode (34%) than in light (28%). In lerp,
                // fraction 0 keeps the palette color and 1 gives the art color, so 0.34 lands
                // about a third of the way across.
                lerp(palette.primary, artAccent, if (isDark) 0.34f else 0.28f)
            } else palette.primary
            // The background tint is far weaker than the primary tint (14% dark, 8% light), so the
            // background moves only slightly away from the palette color that onBg is paired with.
            val artBgTint = if (artAccent != null) {
                lerp(palette.bgTop, artAccent, if (isDark) 0.14f else 0.08f)
            } else palette.bgTop
            // Surface variant takes a 12% art tint in both modes; the container tiers below are
            // derived from this tinted value.
            val surfaceVar = if (artAccent != null) {
                lerp(palette.surfaceVariant, artAccent, 0.12f)
            } else palette.surfaceVariant
            val onBg = palette.onBg

            // Light versus dark scheme follows the tinted background's brightness, not isDark. A
            // custom theme with a pale background still gets lightColorScheme in dark mode, and a
            // luminance of exactly 0.5 counts as dark.
            val isLightBackground = artBgTint.luminance() > 0.5f
            // Uses the same 0.5 cut: a tinted accent with luminance 0.6 gets black content and one
            // with 0.4 gets white. Secondary is never tinted, so its content color depends only on
            // the palette.
            val onPrimary = if (accent.luminance() > 0.5f) Color.Black else Color.White
            val onSecondary = if (palette.secondary.luminance() > 0.5f) Color.Black else Color.White
            val onSurfaceVariant = palette.onSurfaceVar
            // Container tiers step darker from surfaceVar (4% and 8% toward black). Outlines are
            // onSurfaceVariant faded 35% and 65% toward the background, giving one stronger and
            // one fainter divider tone.
            if (isLightBackground) {
                lightColorScheme(
                    primary = accent,
                    onPrimary = onPrimary,
                    primaryContainer = lerp(artBgTint, accent, 0.16f),
                    onPrimaryContainer = onBg,
                    secondary = palette.secondary,
                    onSecondary = onSecondary,
                    background = artBgTint,
                    onBackground = onBg,
                    surface = artBgTint,
                    onSurface = onBg,
                    surfaceVariant = surfaceVar,
                    onSurfaceVariant = onSurfaceVariant,
                    error = Color(0xFFB3261E),
                    outline = lerp(onSurfaceVariant, artBgTint, 0.35f),
                    outlineVariant = lerp(onSurfaceVariant, artBgTint, 0.65f),
                    surfaceContainer = surfaceVar,
                    surfaceContainerHigh = lerp(surfaceVar, Color.Black, 0.04f),
                    surfaceContainerHighest = lerp(surfaceVar, Color.Black, 0.08f),
                    surfaceContainerLow = lerp(artBgTint, Color.Black, 0.03f),
                    surfaceContainerLowest = Color.White,
                )
            } else {
                // Mirrors the light branch. Containers step lighter (8% and 14% toward white),
                // primaryContainer takes more accent (26% against 16%), outlines fade further (45%
                // and 72%), and the lowest container sits 25% darker than the background.
                darkColorScheme(
                    primary = accent,
                    onPrimary = onPrimary,
                    primaryContainer = lerp(artBgTint, accent, 0.26f),
                    onPrimaryContainer = onBg,
                    secondary = palette.secondary,
                    onSecondary = onSecondary,
                    background = artBgTint,
                    onBackground = onBg,
                    surface = artBgTint,
                    onSurface = onBg,
                    surfaceVariant = surfaceVar,
                    onSurfaceVariant = onSurfaceVariant,
                    error = Color(0xFFFFB4AB),
                    outline = lerp(onSurfaceVariant, artBgTint, 0.45f),
                    outlineVariant = lerp(onSurfaceVariant, artBgTint, 0.72f),
                    surfaceContainer = surfaceVar,
                    surfaceContainerHigh = lerp(surfaceVar, Color.White, 0.08f),
                    surfaceContainerHighest = lerp(surfaceVar, Color.White, 0.14f),
                    surfaceContainerLow = lerp(artBgTint, Color.White, 0.06f),
                    surfaceContainerLowest = lerp(artBgTint, Color.Black, 0.25f),
                )
            }
        }
    }

    // Taken from the final scheme, including the wallpaper scheme. The bgIsDark flag passed into
    // ThemeUiState therefore follows the actual background brightness rather than themeMode.
    val bgTopFinal = scheme.background
    val bgIsDark = bgTopFinal.luminance() <= 0.5f
    // Both stops animate over 600 ms, so a change of song or theme fades the background. With
    // gradientBg off, both targets are the flat scheme background. With art, the top is tinted 20%
    // on dark backgrounds and 12% on light ones; without art, the untinted palette top is the
    // target.
    val animTop = animateColorAsState(
        targetValue = if (!config.gradientBg) bgTopFinal
        else if (artAccent != null) lerp(bgTopFinal, artAccent, if (bgIsDark) 0.20f else 0.12f)
        else palette.bgTop,
        animationSpec = tween(600), label = "appBgTop",
    )
    // The bottom stop takes a smaller art tint than the top (8% dark, 5% light), so the lower end
    // of the gradient stays close to the palette.
    val animBottom = animateColorAsState(
        targetValue = if (!config.gradientBg) bgTopFinal
        else if (artAccent != null) lerp(palette.bgBottom, artAccent, if (bgIsDark) 0.08f else 0.05f)
        else palette.bgBottom,
        animationSpec = tween(600), label = "appBgBottom",
    )

    // Both lookups are keyed by config.fontStyleId; resolve also receives the imported fonts, so
    // an imported font can be the result.
    val font = FontCatalog.resolve(config.fontStyleId, config.importedFonts)
    val meta = FontCatalog.styleMeta(config.fontStyleId)

    // Rebuilt only when the font family or the style metadata changes. lightBias swaps the heavier
    // weights for Light or Normal, and letterSpacingSp is added to every style's tracking. With a
    // spacing of 0.5, headlineLarge ends at -0.4 + 0.5 = 0.1 sp and bodyLarge at 0.5 sp. bodySmall
    // leaves its weight unset.
    val typography = remember(font, meta) {
        val spacing = meta.letterSpacingSp
        val l = meta.lightBias
        Typography(
            headlineLarge  = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Light else FontWeight.SemiBold, fontSize = 31.sp, letterSpacing = (-0.4f + spacing).sp, lineHeight = 37.sp),
            headlineMedium = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Light else FontWeight.SemiBold, fontSize = 25.sp, letterSpacing = (-0.2f + spacing).sp, lineHeight = 31.sp),
            titleLarge     = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Normal else FontWeight.SemiBold, fontSize = 20.sp, letterSpacing = spacing.sp, lineHeight = 26.sp),
            titleMedium    = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Normal else FontWeight.Medium, fontSize = 16.sp, letterSpacing = spacing.sp, lineHeight = 21.sp),
            titleSmall     = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Normal else FontWeight.Medium, fontSize = 14.sp, letterSpacing = spacing.sp, lineHeight = 19.sp),
            bodyLarge      = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Light else FontWeight.Normal, fontSize = 16.sp, letterSpacing = spacing.sp, lineHeight = 22.sp),
            bodyMedium     = TextStyle(fontFamily = font, fontWeight = if (l) FontWeight.Light else FontWeight.Normal, fontSize = 14.sp, letterSpacing = spacing.sp, lineHeight = 20.sp),
            bodySmall      = TextStyle(fontFamily = font,                  fontSize = 12.sp, letterSpacing = spacing.sp, lineHeight = 16.sp),
            labelLarge     = TextStyle(fontFamily = font, fontWeight = FontWeight.Medium, fontSize = 14.sp, letterSpacing = spacing.sp, lineHeight = 18.sp),
            labelMedium    = TextStyle(fontFamily = font, fontWeight = FontWeight.Medium, fontSize = 12.sp, letterSpacing = spacing.sp, lineHeight = 16.sp),
            labelSmall     = TextStyle(fontFamily = font, fontWeight = FontWeight.Medium, fontSize = 11.sp, letterSpacing = spacing.sp, lineHeight = 14.sp),
        )
    }

    // Built on every composition from the current animated values, so LocalThemeUi readers see
    // each animation frame along with the resolved theme and art accent.
    val uiState = ThemeUiState(
        config,
        bgIsDark,
        premade,
        animTop.value,
        animBottom.value,
        artAccent,
    )

    // The theme state is provided outside MaterialTheme, so content can read both the Material
    // scheme and the extra state the scheme alone does not hold, such as the art accent.
    CompositionLocalProvider(LocalThemeUi provides uiState) {
        MaterialTheme(colorScheme = scheme, typography = typography) {
            // Text and icons inside the theme default to the scheme's onBackground colour.
            CompositionLocalProvider(LocalContentColor provides scheme.onBackground, content)
        }
    }
}

/**
 * Must run inside SepiaTheme, because it reads LocalThemeUi and would throw otherwise. The brush
 * always fills the whole box behind content.
 */
@Composable
fun AppBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val ui = LocalThemeUi.current
    val scheme = MaterialTheme.colorScheme
    // With the gradient off, a two-stop gradient of one color gives a flat fill, so both paths
    // produce a Brush for the same background call.
    val bg = if (!ui.config.gradientBg) {
        Brush.verticalGradient(listOf(scheme.background, scheme.background))
    } else {
        val top = ui.bgTop
        // The middle stop is the animated top pulled toward primaryContainer: 22% when ui.isDark
        // is true, 14% otherwise. This gives a hint of the accent partway down before the bottom
        // stop.
        val middle = lerp(top, scheme.primaryContainer, if (ui.isDark) 0.22f else 0.14f)
        Brush.verticalGradient(listOf(top, middle, ui.bgBottom))
    }
    // TopStart places children at the top-left unless they set their own alignment within
    // BoxScope.
    Box(modifier.fillMaxSize().background(bg), contentAlignment = Alignment.TopStart) {
        content()
    }
}

/**
 * Returns true for dark. "light" and "dark" force the answer, and "schedule" compares the current
 * hour with the configured hours. Any other value follows the system night bit of the current
 * Configuration, which changes and recomposes when the system switches night mode.
 */
@Composable
fun rememberIsDarkTheme(config: AppConfig): Boolean {
    val systemNight = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
    // Captured when this first enters composition and refreshed only by the effect below. Outside
    // schedule mode it can fall behind the clock, but only the schedule branch reads it.
    val hour = remember { mutableIntStateOf(LocalTime.now().hour) }

    // Keeps the current hour fresh while the schedule mode is active
    LaunchedEffect(config.themeMode) {
        // The effect is keyed on themeMode, so leaving schedule mode cancels the loop and coming
        // back starts a new one. In other modes the effect ends at once.
        if (config.themeMode != "schedule") return@LaunchedEffect
        while (true) {
            hour.intValue = LocalTime.now().hour
            // Polling once a minute means a day or night boundary is picked up within about a
            // minute of the hour turning.
            delay(60_000)
        }
    }

    return when (config.themeMode) {
        "light" -> false
        "dark"  -> true
        "schedule" -> {
            val h = hour.intValue
            val day = config.dayStartHour
            val night = config.nightStartHour
            // When day < night, dark is every hour outside [day, night). Day 7 and night 19 make
            // 19 through 6 dark, so hour 22 is dark and 12 is light. Otherwise the dark window is
            // [night, day): day 20 and night 6 make 6 through 19 dark. Equal hours give an empty
            // range, so the result is always light.
            if (day < night) h !in day until night else h in night until day
        }
        else -> systemNight
    }
}

/**
 * Builds a PremadeTheme from base colors and derives the rest for each mode. A second tone is
 * primary moved 35% toward the bottom background, and a surface tone is the top background moved
 * toward primary (10% light, 12% dark). A muted text tone is onBg moved 42% toward the top
 * background. The onBg defaults apply to every list entry that passes only six colors.
 */
fun theme(
    id: String, name: String, tagline: String,
    lightPrimary: Long, darkPrimary: Long,
    lightBgTop: Long, lightBgBottom: Long,
    darkBgTop: Long, darkBgBottom: Long,
    lightOnBg: Long = 0xFF2B1A12L,
    darkOnBg: Long = 0xFFF3E6DAL,
    style: String,
): PremadeTheme {
    val lp = Color(lightPrimary)
    val dp = Color(darkPrimary)
    val lbTop = Color(lightBgTop)
    val lbBottom = Color(lightBgBottom)
    val dbTop = Color(darkBgTop)
    val dbBottom = Color(darkBgBottom)
    val lOnBg = Color(lightOnBg)
    val dOnBg = Color(darkOnBg)
    // Light and dark palettes are built the same way from their own base colors, so changing a
    // derivation fraction here changes every theme created through theme().
    return PremadeTheme(
        id,
        name,
        tagline,
        PaletteSpec(
            lp,
            lerp(lp, lbBottom, 0.35f),
            lbTop,
            lbBottom,
            lerp(lbTop, lp, 0.1f),
            lOnBg,
            lerp(lOnBg, lbTop, 0.42f)
        ),
        PaletteSpec(
            dp,
            lerp(dp, dbBottom, 0.35f),
            dbTop,
            dbBottom,
            lerp(dbTop, dp, 0.12f),
            dOnBg,
            lerp(dOnBg, dbTop, 0.42f)
        ),
        style
    )
}

/**
 * Converts a stored custom theme into the same shape as the built-ins. Unlike theme(), surface is
 * taken as given rather than derived, and the muted text tone sits 40% toward the top background
 * instead of 42%. The secondary tone still comes from primary moved 35% toward the bottom
 * background.
 */
fun CustomThemeSpec.toPremadeTheme(): PremadeTheme {
    val p = Color(primary)
    val bTop = Color(bgTop)
    val bBot = Color(bgBottom)
    val s = Color(surface)
    val o = Color(onBg)
    val pal = PaletteSpec(
        p,
        lerp(p, bBot, 0.35f),
        bTop,
        bBot,
        s,
        o,
        lerp(o, bTop, 0.40f)
    )
    // Every custom theme gets the same fixed tagline and style. SepiaTheme's art-blending check
    // looks at the id prefix, not at these fields.
    return PremadeTheme(
        id,
        name,
        "Custom theme",
        pal,
        pal, // Custom themes use the same palette for light and dark
        "Warm"
    )
}
